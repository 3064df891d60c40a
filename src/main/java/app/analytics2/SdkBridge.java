/*
 * Static entry points that the game's script layer calls to reach native services: ads, analytics,
 * Umeng events, billing, device and locale info, server time, vibration and data sync. Query
 * methods such as hasRewardedVideoAd return their answer directly, while the send* variants
 * compute the same answer and push it back through ExportJavaFunction.CallBackToJS with the
 * callback object the script passed in. Many actions (ads, Umeng events, vibration, init's
 * follow-up) are wrapped in a Runnable posted to AppContext's handler, so the caller returns
 * before the work runs. The class holds no state of its own beyond the shared log tag.
 */
package app.analytics2;

import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.d_2;
import com.appsflyer.l_2;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.analytics.Analytics;
import app.analytics.AppContext;
import app.device.CommonUtils;
import app.device.DeviceUtils;
import app.device.LoadingOverlay;
import app.device.VibrationHelper;
import app.settings.IdentityStore;
import app.sync.DataSync;
import app.sync.PurchaseSyncManager;
import app.sync.TimeSync;
import ads2.AdManager;
import app.types.TypeReference;
import billing.BillingFacade;
import strings.StringDecoder;

import layaair.game.browser.ExportJavaFunction;

import org.json.JSONArray;
import org.json.JSONObject;

public class SdkBridge {

    /**
     * One tag shared by every log call in this class; it is assigned once from the decoder and
     * never changed here.
     */
    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    public static void init(String layawinInfo) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Set synchronously, before the posted work below, so the session counts as active as soon
        // as init returns.
        ActivityLifecycleTracker.getInstance().sessionActive = true;
        // After a 10 ms delay on the handler, the overlay is hidden first and only then are
        // pending tracking events replayed.
        AppContext.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadingOverlay.getInstance().hideOverlay();
                TrackingDelegate.getInstance().replayPending();
            }
        },10);
    }

    public static void onLoginSuccess(String userId, String accountId) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        Analytics.onLoginSuccess(userId, accountId);
    }

    /**
     * Runs on the calling thread, not posted, because the caller needs the boolean as the return
     * value.
     */
    public static boolean hasRewardedVideoAd(String placementId) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        return AdManager.getInstance().hasRewardedVideo(placementId);
    }

    /**
     * Same check as hasRewardedVideoAd, but the result goes to the script callback with a decoded
     * string instead of being returned.
     */
    public static void sendRewardedVideoAvailable(Object callback, String placementId){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        boolean available = AdManager.getInstance().hasRewardedVideo(placementId);
        ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), available);
    }

    /**
     * Posted rather than run inline, so this returns at once and the ad is shown later on the
     * handler's thread.
     */
    public static void showRewardedVideoAd(String placementId) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().showRewardedVideo(placementId);
            }
        });
    }

    public static boolean hasInterstitialAd(String adUnitId) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        return AdManager.getInstance().hasInterstitialAd(adUnitId);
    }

    public static void sendInterstitialAvailable(Object callback, String adUnitId){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        boolean available = AdManager.getInstance().hasInterstitialAd(adUnitId);
        ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), available);
    }

    public static void showInterstitialAd(String adUnitId) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().showInterstitialAd(adUnitId);
            }
        });
    }

    /**
     * The visibility int is passed to AdManager unchanged; no range check is made here.
     */
    public static void showBannerAd(final int visibility) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().showBannerAd(visibility);
            }
        });
    }

    public static void dismissBannerAd() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().hideBannerAd();
            }
        });
    }

    /**
     * Shorthand for the non-real-time case.
     */
    public static void  logEvent(String name){
        logEvent(name,false);
    }

    public static void  logEvent(String name,boolean isRealTime){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "")+name + StringDecoder.decode(new byte[]{}, "") + isRealTime);
        // Calling equals on the decoded string means a null name passes the check and reaches
        // Analytics instead of throwing here.
        if(!StringDecoder.decode(new byte[]{}, "").equals(name)){
            // Each call records a count of 1 under the event name.
            Analytics.logIntWithFlag(name,1,isRealTime);
        }
    }

    public static void  logEventStatus(String name,String status){
        logEventStatus(name,status,false);
    }

    public static void  logEventStatus(String name,String status,boolean isRealTime){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "")+name + StringDecoder.decode(new byte[]{}, "")+status + StringDecoder.decode(new byte[]{}, "")+isRealTime);
        if(!StringDecoder.decode(new byte[]{}, "").equals(name)){
            Analytics.logStringWithFlag(name,status,isRealTime);
        }
    }

    public static void logEventNormal(String name, String eventProperties) {
        logEventNormal(name,eventProperties,false);
    }

    public static void logEventNormal(String name, String eventProperties, boolean isRealTime) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "")+name + StringDecoder.decode(new byte[]{}, "")+ isRealTime);
        // A null or empty property string is logged as an error and the event is dropped without
        // reaching Analytics.
        if (TextUtils.isEmpty(eventProperties)) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        try {
            // The anonymous TypeReference subclass keeps the generic map type at runtime so Gson
            // builds a string-keyed map; Gson turns JSON numbers read as Object into Double, so
            // {"level":3} arrives as 3.0.
            Type type = new TypeReference<HashMap<String, Object>>() {}.getType();
            Map<String, Object> eventMap = new Gson().fromJson(eventProperties, type);
            Analytics.logMapWithFlag(name,eventMap,isRealTime);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void logEventNormal(String name,Map<String,Object> data){
        logEventNormal(name,data,false);
    }

    /**
     * Unlike the JSON overload, the map is passed on without any null or empty check.
     */
    public static void logEventNormal(String name,Map<String,Object> data,boolean isRealTime){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "")+name + StringDecoder.decode(new byte[]{}, "")+ isRealTime);
        Analytics.logMapWithFlag(name,data,isRealTime);
    }

    /**
     * Only writes the flag to the log; nothing else is changed.
     */
    public static void setLogDebug(boolean enabled) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + enabled);
    }

    public static void reportError(String info) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        l_2.reportError(info);
    }

    public static void onEvent(String event) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Runs later on the handler's thread; event is captured by the Runnable.
                MobclickAgent.onEvent(AppContext.getContext(),event);
            }
        });
    }

    public static void onEvent(String event, String label){
        Log.v(TAG,StringDecoder.decode(new byte[]{}, ""));
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                MobclickAgent.onEvent(AppContext.getContext(),event,label);
            }
        });
    }

    public static void onEventMap(String event,String attributeJson){
        Log.v(TAG,StringDecoder.decode(new byte[]{}, ""));
        // Parsing happens on the calling thread; if it yields null, nothing is posted and the
        // event is dropped.
        final Map<String,String> attribute = CommonUtils.parseJsonToMap(attributeJson);
        if(attribute!=null){
            AppContext.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    MobclickAgent.onEvent(AppContext.getContext(),event,attribute);
                }
            });
        }
    }

    public static void onEventMap(String event,Map<String,String> attribute){
        Log.v(TAG,StringDecoder.decode(new byte[]{}, ""));
        if(attribute!=null){
            AppContext.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    MobclickAgent.onEvent(AppContext.getContext(),event,attribute);
                }
            });
        }
    }

    /**
     * Unlike onEventMap, a null parse result becomes an empty map, so the numeric value is still
     * reported, e.g. bad JSON with value 5 still posts the event with 5.
     */
    public static void onEventValue(String event, String attributeJson, int value){
        Log.v(TAG,StringDecoder.decode(new byte[]{}, ""));
        Map<String,String> attribute = CommonUtils.parseJsonToMap(attributeJson);
        if(attribute==null){
            attribute = new HashMap<>();
        }
        onEventValue(event,attribute,value);
    }

    public static void onEventValue(String event, Map<String,String>attribute, int value){
        Log.v(TAG,StringDecoder.decode(new byte[]{}, ""));
        // Only direct callers of this overload can reach the null branch, which drops the event.
        if(attribute!=null){
            AppContext.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    MobclickAgent.onEventValue(AppContext.getContext(),event,attribute,value);
                }
            });
        }
    }

    public static void gameLog(String message){
        // The script's message is logged verbatim under the shared tag.
        Log.v(TAG, message);
    }

    public static boolean isBillingInitSuccess(){
        Log.v(TAG,StringDecoder.decode(new byte[]{}, ""));
        return PurchaseSyncManager.getInstance().isBillingInitSuccess();
    }

    public static void sendBillingInitStatus(Object callback){
        Log.v(TAG,StringDecoder.decode(new byte[]{}, ""));
        boolean isInitSuccess = PurchaseSyncManager.getInstance().isBillingInitSuccess();
        // Reports the same flag as isBillingInitSuccess, but to the script callback with a decoded
        // string.
        ExportJavaFunction.CallBackToJS(callback,StringDecoder.decode(new byte[]{}, ""), isInitSuccess);
    }

    public static void launchBillingFlow(String sku){
        Log.v(TAG,StringDecoder.decode(new byte[]{}, "")+sku);
        BillingFacade.launchBillingFlow(sku);
    }

    public static void consumeBillingIapPurchase(String purchaseJson){
        // The whole purchase JSON is written to the verbose log before being handed to the sync
        // manager.
        Log.v(TAG,StringDecoder.decode(new byte[]{}, "")+purchaseJson);
        PurchaseSyncManager.getInstance().consumeBillingIapPurchase(purchaseJson);
    }

    public static boolean isNetworkAvailable(){
        Log.v(TAG,StringDecoder.decode(new byte[]{}, ""));
        return DeviceUtils.isNetworkConnected(AppContext.getContext());
    }

    public static String countryLanguageCode(){
        Log.v(TAG,StringDecoder.decode(new byte[]{}, ""));
        // Reads the locale from the app's resource configuration, while countryCode uses
        // Locale.getDefault, so the two methods can report different locales.
        Locale locale = AppContext.getContext().getResources().getConfiguration().locale;
        // Locale.toString joins language, country and variant with underscores, e.g. en_US.
        String countryLanguageCode = locale.toString();
        Log.v(TAG,StringDecoder.decode(new byte[]{}, "")+countryLanguageCode);
        // An empty locale string skips all rewriting and is returned as is.
        if(!TextUtils.isEmpty(countryLanguageCode)){
            countryLanguageCode = countryLanguageCode.replace(StringDecoder.decode(new byte[]{}, ""),StringDecoder.decode(new byte[]{}, ""));
            // String.split takes a regular expression, so the decoded separator is matched as a
            // pattern, not as literal text.
            String[]countryLanguageParts = countryLanguageCode.split(StringDecoder.decode(new byte[]{}, ""));
            // Keep only the first two parts of the locale
            if(countryLanguageParts.length>2){
                // With three or more parts, only parts 0 and 1 survive, rejoined with a decoded
                // string; two or fewer parts leave the replaced string unchanged.
                countryLanguageCode = countryLanguageParts[0]+StringDecoder.decode(new byte[]{}, "")+countryLanguageParts[1];
            }
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + countryLanguageCode);
        return countryLanguageCode;
    }

    public static String countryCode(){
        Log.v(TAG,StringDecoder.decode(new byte[]{}, ""));
        Locale locale = Locale.getDefault();
        // getCountry returns an empty string when the locale has no country, and that empty value
        // is returned.
        String countryCode = locale.getCountry();
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + countryCode);
        return countryCode;
    }

    public static String ipCountryCode(){
        Log.v(TAG,StringDecoder.decode(new byte[]{}, ""));
        // Returns whatever IdentityStore has saved; nothing is fetched here.
        String countryCode = IdentityStore.getInstance().getStoredCountryCode();
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + countryCode);
        return countryCode;
    }

    public static double serverTimeMillis(){
        Log.v(TAG,StringDecoder.decode(new byte[]{}, ""));
        // The server time is widened to double; millisecond epoch values stay far below 2^53, so
        // no precision is lost.
        return TimeSync.getInstance().getServerTime();
    }

    public static long serverTimeMillisLong(){
        Log.v(TAG,StringDecoder.decode(new byte[]{}, ""));
        return TimeSync.getInstance().getServerTime();
    }

    public static void showMediationDebugger(){
        Log.v(TAG,StringDecoder.decode(new byte[]{}, ""));
        // The activity comes from the lifecycle tracker; any exception from the call is printed
        // and swallowed.
        try {
            d_2.o(ActivityLifecycleTracker.getInstance().activity);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Unlike most bridge methods this one does not log; duration and amplitude go to
     * VibrationHelper unchanged on the handler's thread.
     */
    public static void vibrateOneShot(final int durationMs,final int amplitude) {
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                VibrationHelper.vibrateWithAmplitude(AppContext.getContext(), durationMs, amplitude);
            }
        });
    }

    public static void vibrateWaveform(String patternJson, final int repeat) {
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The pattern JSON is parsed inside VibrationHelper, on the handler's thread, not
                // here.
                VibrationHelper.vibratePatternJson(AppContext.getContext(), patternJson, repeat);
            }
        });
    }

    public static void vibrateCancel() {
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                VibrationHelper.cancelVibration(AppContext.getContext());
            }
        });
    }

    public static void  pMaxGetConfig(String eventValues){
        Log.v(TAG,StringDecoder.decode(new byte[]{}, ""));
        List<Integer> geoEnumIds = new ArrayList<>();
        try {
            JSONObject eventJson = new JSONObject(eventValues);
            // getJSONArray throws if the key is missing or not an array; the catch below then
            // leaves the list empty.
            JSONArray idsJson = eventJson.getJSONArray(StringDecoder.decode(new byte[]{91,88,91,4,104,11,92,68},""));
            for (int i = 0, size = idsJson.length(); i < size; i++) {
                // The cast unboxes an Integer; org.json parses decimals as Double, so for [3, 7,
                // 2.5] the ids 3 and 7 are added, 2.5 throws, and the partial list is still
                // requested below.
                geoEnumIds.add((int)idsJson.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty list, from bad JSON or an empty array, sends no request.
        if(geoEnumIds.size()>0){
            DataSync.getInstance().requestItems(geoEnumIds);
        }
    }

    public static void pMaxCreate(int boxEnumId, String value, String cardEnumId){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            Map<String,String> attributes = new HashMap<>();
            // value is always stored, even when null or empty.
            attributes.put(StringDecoder.decode(new byte[]{}, ""),value);
            // cardEnumId is added only when non-empty, so the attribute map holds one or two
            // entries.
            if(!TextUtils.isEmpty(cardEnumId)){
                attributes.put(StringDecoder.decode(new byte[]{}, ""),cardEnumId);
            }
            DataSync.getInstance().reportEvent(boxEnumId,attributes);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void stuffCreate(int valueEnumId,String chosenValue) {
        Log.v(TAG,StringDecoder.decode(new byte[]{}, ""));
        try {
            // Failures from reportValue are caught and printed, so the script caller never sees
            // them.
            DataSync.getInstance().reportValue(valueEnumId, chosenValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void refreshPurchases(){
        Log.v(TAG,StringDecoder.decode(new byte[]{}, ""));
        // Takes no arguments and asks DataSync to request everything it tracks.
        DataSync.getInstance().requestAll();
    }

    public static void orderHistory(String sku){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // The sku is passed on without any empty or null check.
        DataSync.getInstance().loadSingle(sku);
    }

    public static void updateOrderState(final String jsonValues){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // The JSON is handed to DataSync as is; parsing and its failures are left to loadFromJson.
        DataSync.getInstance().loadFromJson(jsonValues);
    }
}
