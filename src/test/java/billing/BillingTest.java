/*
 * Drives purchases through the billing client as the app uses it. Products come from a game-server
 * message, and launching a flow for a known SKU either shows a toast when unpaid or delivers the
 * purchase JSON to the script when paid. Consuming a purchase succeeds once per token. A second
 * test checks that billing reconnects after the activity is recreated.
 */
package billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.MainActivity;
import app.TestApp;
import app.analytics2.SdkBridge;
import layaair.game.browser.ExportJavaFunction;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    /**
     * Returns the first script text naming the SKU as productId, or null if none reached the
     * script.
     */
    private static String purchaseOf(String sku) {
        for (String script : TestApp.scripts()) {
            if (script.contains("\"productId\":\"" + sku + "\"")) return script;
        }
        return null;
    }

    /**
     * Counts log lines that are exactly the token followed by a result code, so results 0 and 8
     * can be told apart.
     */
    private static int consumeResults(String token, int code) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.equals(token + code)) n++;
        }
        return n;
    }

    @Test
    public void purchasesGoThroughTheStoreToTheScript() throws Exception {
        TestApp.startWithScript();
        assertTrue(SdkBridge.isBillingInitSuccess());
        SdkBridge.sendBillingInitStatus("callback");
        // The logged call shows the callback's name followed by true.
        assertTrue(TestApp.logs(ExportJavaFunction.TAG).contains("callback  true"));
        // the game server's products become the store's SKUs
        SdkBridge.updateOrderState("{\"type\":\"S2C_get_order\",\"data\":{\"products\":[{\"id\":42}]}}");

        // "unknown" is not among the products set from the order message, so no flow starts and no
        // toast shows.
        SdkBridge.launchBillingFlow("unknown");
        TestApp.idle();
        assertEquals("an unknown SKU starts no flow", 0, ShadowToast.shownToastCount());

        SdkBridge.launchBillingFlow("42");
        TestApp.idle();
        assertEquals("the store answers unpaid", 1, ShadowToast.shownToastCount());
        assertEquals(null, purchaseOf("42"));

        // Makes the next flow end paid, so the purchase JSON reaches the script.
        BillingClient.setNextFlowPaid(true);
        SdkBridge.launchBillingFlow("42");
        TestApp.idle();
        String purchase = purchaseOf("42");
        assertNotNull(purchase);

        // Parses the delivered JSON back into a Purchase to read the token that consume results
        // are logged under.
        String token = new Purchase(purchase, "").getPurchaseToken();
        SdkBridge.consumeBillingIapPurchase(purchase);
        SdkBridge.consumeBillingIapPurchase(purchase);
        // After two consume calls, result 0 appears once and result 8 never.
        assertEquals(1, consumeResults(token, 0));
        assertEquals("a token is consumed once", 0, consumeResults(token, 8));
        // not a purchase: nothing to consume, and no crash
        SdkBridge.consumeBillingIapPurchase("not json");
    }

    @Test
    public void billingStartsAgainWhenTheActivityIsRecreated() {
        // With the script already up, recreating the activity leaves billing reporting success,
        // and a flow for a product set afterwards still runs.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestApp.startWithScriptOn(controller.get());
        controller.recreate();
        TestApp.idle();
        assertTrue(SdkBridge.isBillingInitSuccess());
        SdkBridge.updateOrderState("{\"type\":\"S2C_get_order\",\"data\":{\"products\":[{\"id\":42}]}}");
        SdkBridge.launchBillingFlow("42");
        TestApp.idle();
        assertEquals("the store answers unpaid", 1, ShadowToast.shownToastCount());
    }
}
