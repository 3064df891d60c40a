/*
 * Calls each game-server operation SdkBridge exposes against a local GameServer and checks that
 * its reply reaches the game's script. Each test gets a fresh server, whose URL is stored under
 * DataSync.SERVER_URL_KEY before the app runs and which is stopped afterwards. Replies are found
 * by their type text in the scripts and awaited through TestApp.await.
 */
package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.TestApp;
import app.analytics2.SdkBridge;
import app.settings.RemoteConfigManager;
import app.store.AppPrefs;
import gameserver.GameServer;
import strings.StringDecoder;

@RunWith(RobolectricTestRunner.class)
public class GameServerSyncTest {
    private GameServer server;

    @Before
    public void startServer() throws Exception {
        server = new GameServer();
        AppPrefs.setPrefString(RuntimeEnvironment.getApplication(), DataSync.SERVER_URL_KEY, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    // Waits for the reply of the given type to reach the game's script.
    private static String reply(String type, int nth) throws Exception {
        // nth counts from 1 in delivery order, so the second S2C_create_order reply is reply(type,
        // 2).
        TestApp.await(() -> replies(type).size() >= nth);
        return replies(type).get(nth - 1);
    }

    private static List<String> replies(String type) {
        List<String> found = new java.util.ArrayList<>();
        // A script counts when it contains the type as a quoted string.
        for (String script : TestApp.scripts()) if (script.contains("\"" + type + "\"")) found.add(script);
        return found;
    }

    @Test
    public void eachCallBringsItsReplyToTheScript() throws Exception {
        TestApp.startWithScript();
        // The server's ratio reaches RemoteConfigManager through the config reply and is checked
        // below as 45.
        server.ratio = 45;
        // The game names its ids under a hidden key: the same bytes as SdkBridge's.
        String idsKey = StringDecoder.decode(new byte[]{91, 88, 91, 4, 104, 11, 92, 68}, "");
        // Sends the ids 3 and 5 as a JSON array under the game's key. The reply lists id 5 as a
        // string.
        SdkBridge.pMaxGetConfig(new JSONObject().put(idsKey, new JSONArray().put(3).put(5)).toString());
        String config = reply("S2C_get_p_max_config", 1);
        assertTrue(config.contains("\"id\":\"5\""));
        assertEquals(45f, RemoteConfigManager.getInstance().getRatio(), 0f);

        SdkBridge.pMaxCreate(7, "gold", "card-3");
        // The first created order gets id 1000. The second order's type is its two arguments
        // joined by a colon.
        assertTrue(reply("S2C_create_order", 1).contains("\"id\":1000"));
        SdkBridge.stuffCreate(9, "blue");
        assertTrue(reply("S2C_create_order", 2).contains("\"type\":\"9:blue\""));

        SdkBridge.refreshPurchases();
        String orders = reply("S2C_get_order", 1);
        // refreshPurchases returns both orders, and their ids become products at the store.
        assertTrue(orders.contains("\"id\":1000") && orders.contains("\"id\":1001"));
        // the orders' ids are now products at the store: a flow starts (and ends unpaid)
        SdkBridge.launchBillingFlow("1001");
        TestApp.idle();
        // The one toast is the unpaid outcome of the flow for 1001.
        assertEquals(1, ShadowToast.shownToastCount());

        SdkBridge.orderHistory("1000");
        String single = reply("S2C_get_order", 2);
        assertTrue(single.contains("\"id\":1000"));
        // Given an id, orderHistory returns only that order.
        assertFalse(single.contains("\"id\":1001"));

        // A well-formed message reaches the script once. Text that is not JSON is not passed on.
        SdkBridge.updateOrderState("{\"type\":\"S2C_update_order_state\",\"data\":{\"id\":1000}}");
        TestApp.idle();
        assertEquals(1, replies("S2C_update_order_state").size());
        SdkBridge.updateOrderState("not json");
        assertFalse(TestApp.scripts().contains("not json"));
    }
}
