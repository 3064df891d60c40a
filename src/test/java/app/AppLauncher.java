package app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.analytics2.ActivityLifecycleTracker;
import app.store.AppPrefs;
import app.sync.DataSync;
import billing.BillingFacade;
import gameserver.GameServer;

/**
 * Starts the app in Robolectric, its host here: the game-server stand-in, then MainActivity through
 * create and resume, with the app's log printed. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        GameServer server = new GameServer();
        try {
            AppPrefs.setPrefString(RuntimeEnvironment.getApplication(), DataSync.SERVER_URL_KEY, server.url());
            System.out.println("Game server stand-in at " + server.url());
            System.out.println("Application started: " + RuntimeEnvironment.getApplication().getClass().getName());
            Robolectric.buildActivity(MainActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("MainActivity started and resumed");
            System.out.println("Tracker initialised: " + ActivityLifecycleTracker.getInstance().initialized);
            System.out.println("Billing connected: " + BillingFacade.isBillingInitSuccess());
        } finally {
            server.stop();
        }
    }
}
