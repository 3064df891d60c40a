/*
 * Client for the game server. The request methods build a typed message and pass it to send, which
 * serializes it with Gson on the caller's thread. The POST runs on one background thread, so
 * requests go out in order. A non-null reply is posted to the handler from AppContext and handled
 * there; loadFromJson feeds the same handler directly. handle reads the message type first, merges
 * config replies into RemoteConfigManager, asks BillingFacade for the SKUs of order replies, and
 * passes every message it parsed to TrackingDelegate.
 */
package app.sync;

import android.util.Log;

import com.google.gson.Gson;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.analytics.AppContext;
import app.analytics.AppHelper;
import app.analytics2.TrackingDelegate;
import app.payload.EmptyRequest;
import app.payload.IdListRequest;
import app.payload.ItemRequest;
import app.payload.MessageRequest;
import app.settings.RemoteConfigManager;
import app.store.AppPrefs;
import billing.BillingFacade;
import net.ixvatra.ExtraMessage;
import net.ixvatra.GenericMessage;
import net.ixvatra.MessageTypes;
import response.AdResponse;
import response.ProductListResponse;

/**
 * Talks to the game server: each request is posted off the UI thread to the game-server URL setting,
 * and every reply goes through one handler on the UI thread.
 */
public class DataSync {
    // The preference (kept with AppPrefs) that holds the game server's URL.
    public static final String SERVER_URL_KEY = "game_server_url";
    /**
     * Tag for the error logs from send and handle.
     */
    private static final String TAG = "DataSync";
    private static final Gson GSON = new Gson();
    private static final DataSync INSTANCE = new DataSync();
    /**
     * A single worker thread, so requests post one at a time in the order send was called.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static DataSync getInstance() {
        return INSTANCE;
    }

    private DataSync() {
    }

    public void requestItems(List<Integer> ids) {
        IdListRequest request = new IdListRequest();
        request.type = MessageTypes.C2S_GET_P_MAX_CONFIG;
        // The ids list is stored as given, not copied, and is only serialized when send runs.
        request.data.ids = ids;
        send(request);
    }

    public void reportEvent(int id, Map<String, String> attributes) {
        ExtraMessage request = new ExtraMessage();
        request.type = MessageTypes.C2S_CREATE_ORDER;
        // The id travels as text in content and the attribute map as data, under the same message
        // type that reportValue uses.
        request.content = String.valueOf(id);
        request.data = attributes;
        send(request);
    }

    public void reportValue(int id, String value) {
        ItemRequest request = new ItemRequest();
        request.type = MessageTypes.C2S_CREATE_ORDER;
        request.data.id = id;
        request.data.type = value;
        send(request);
    }

    public void requestAll() {
        EmptyRequest request = new EmptyRequest();
        request.type = MessageTypes.C2S_GET_ORDER;
        send(request);
    }

    public void loadSingle(String sku) {
        MessageRequest request = new MessageRequest();
        request.type = MessageTypes.C2S_GET_ORDER;
        request.data.message = sku;
        send(request);
    }

    /**
     * Handles the text on the caller's thread, through the same path as a server reply.
     */
    public void loadFromJson(String json) {
        handle(json);
    }

    private void send(GenericMessage<?> request) {
        final String body = GSON.toJson(request);
        // The body and the URL are both fixed at send time; with no stored URL the empty string
        // fails in postRequest and the request is only logged.
        final String url = AppPrefs.getPrefString(AppContext.getContext(), SERVER_URL_KEY, "");
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final String reply = AppHelper.postRequest(url, body);
                // A null reply means a failed or non-2xx request; it is logged and not retried.
                if (reply == null) {
                    Log.e(TAG, "no reply to " + request.type);
                    return;
                }
                // Replies are handled on the handler from AppContext, so RemoteConfigManager and
                // BillingFacade are called from that handler's thread.
                AppContext.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        handle(reply);
                    }
                });
            }
        });
    }

    private void handle(String json) {
        GenericMessage<?> message;
        try {
            // A first pass reads only the envelope so its type can choose the full reply class;
            // empty input gives null and ends here.
            message = GSON.fromJson(json, GenericMessage.class);
            if (message == null) return;
            if (MessageTypes.S2C_GET_P_MAX_CONFIG.equals(message.type)) {
                AdResponse config = GSON.fromJson(json, AdResponse.class);
                // A reply missing data or config changes nothing.
                if (config.data != null && config.data.config != null) {
                    RemoteConfigManager.getInstance().merge(config.data.config);
                }
            } else if (MessageTypes.S2C_GET_ORDER.equals(message.type)) {
                ProductListResponse products = GSON.fromJson(json, ProductListResponse.class);
                if (products.data != null && products.data.products != null) {
                    String[] skus = new String[products.data.products.size()];
                    for (int i = 0; i < skus.length; i++) {
                        // Each product id becomes its SKU string; three products with ids 7, 8 and
                        // 9 give {"7", "8", "9"}.
                        skus[i] = String.valueOf(products.data.products.get(i).id);
                    }
                    BillingFacade.querySkus(skus, null);
                }
            }
        } catch (RuntimeException e) {
            // Gson's parse errors are runtime exceptions; a bad message is logged and not passed
            // on.
            Log.e(TAG, "bad message: " + json, e);
            return;
        }
        // Reached for every message that parsed, of any type, including types neither branch
        // handles.
        TrackingDelegate.getInstance().shouldSendCustomer(json);
    }
}
