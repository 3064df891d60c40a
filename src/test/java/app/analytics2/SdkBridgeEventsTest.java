/*
 * Checks that SdkBridge's analytics calls queue events with the expected data, that malformed
 * calls queue nothing, that login records the user id, and that Umeng calls reach MobclickAgent.
 * Queue contents are read through QueuedEvents. The Umeng side is read from the log tagged
 * MobclickAgent.TAG after idling the main looper.
 */
package app.analytics2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.TestApp;
import app.analytics.IdentityProvider;
import app.analytics.QueuedEvents;
import tracking.Event;

@RunWith(RobolectricTestRunner.class)
public class SdkBridgeEventsTest {

    @Test
    public void analyticsEventsStandInTheQueueWithTheirData() throws Exception {
        SdkBridge.logEvent("level_up");
        SdkBridge.logEventStatus("stage", "won", true);
        SdkBridge.logEventNormal("shop", "{\"gold\":5}");
        Map<String, Object> data = new HashMap<>();
        data.put("item", "sword");
        SdkBridge.logEventNormal("inventory", data);

        // A bare logEvent carries value 1. logEventStatus with a true flag stores the status under
        // value and marks the event real-time.
        assertEquals(1, QueuedEvents.last("level_up").getData().get("value"));
        Event stage = QueuedEvents.last("stage");
        assertEquals("won", stage.getData().get("value"));
        assertTrue(stage.isRealTime());
        // JSON numbers are parsed as doubles, so gold 5 comes back as 5.0. The Map form's entries
        // appear in the event's data as given.
        assertEquals(5.0, QueuedEvents.last("shop").getData().get("gold"));
        assertEquals("sword", QueuedEvents.last("inventory").getData().get("item"));
    }

    @Test
    public void harmlessMistakesQueueNothing() throws Exception {
        // Compares totals, so any event queued by the four calls below fails the test: an empty
        // name, an empty status name, text that is not JSON and empty JSON text.
        int before = QueuedEvents.all().size();
        SdkBridge.logEvent("");
        SdkBridge.logEventStatus("", "won");
        SdkBridge.logEventNormal("shop", "not json");
        SdkBridge.logEventNormal("shop", "");
        assertEquals(before, QueuedEvents.all().size());
    }

    @Test
    public void loginStoresTheCustomerUserId() throws Exception {
        SdkBridge.onLoginSuccess("user-7", "account-3");
        assertEquals("user-7", IdentityProvider.getCustomerUserId());
        // The login event carries the account id under accountId.
        assertEquals("account-3", QueuedEvents.last("login").getData().get("accountId"));
    }

    @Test
    public void umengEventsReachTheSdk() {
        SdkBridge.onEvent("open");
        SdkBridge.onEvent("open", "menu");
        SdkBridge.onEventMap("buy", "{\"item\":\"sword\"}");
        SdkBridge.onEventMap("bad", "not json");
        SdkBridge.onEventValue("score", "{\"mode\":\"hard\"}", 7);
        SdkBridge.onEventValue("time", "not json", 3);
        // Idling the main looper lets any work the calls posted there run before the log is read.
        TestApp.idle();

        List<String> logged = TestApp.logs(MobclickAgent.TAG);
        // Six calls give five lines. onEventMap with bad JSON logs nothing, while onEventValue
        // with bad JSON still logs, with empty attributes, as "time {} 3".
        assertEquals(5, logged.size());
        assertTrue(logged.contains("open"));
        assertTrue(logged.contains("open menu"));
        assertTrue(logged.contains("buy {item=sword}"));
        assertTrue(logged.contains("score {mode=hard} 7"));
        assertTrue("bad JSON gives no attributes", logged.contains("time {} 3"));
    }
}
