/*
 * Checks that data containing quotes, a backslash and a newline reaches the running script
 * unchanged. TestApp.scripts unescapes the logged script text, so a match shows the escaping
 * round-trips.
 */
package app.bridge;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.TestApp;
import app.analytics2.TrackingDelegate;

@RunWith(RobolectricTestRunner.class)
public class AppsFlyerScriptBridgeTest {

    @Test
    public void quotesAndBackslashesInTheDataReachTheScriptAsText() {
        TestApp.startWithScript();
        assertTrue(TrackingDelegate.getInstance().shouldSendUserId("it's \"7\" \\ 8\n"));
        TestApp.idle();
        assertTrue(TestApp.scripts().contains("it's \"7\" \\ 8\n"));
    }
}
