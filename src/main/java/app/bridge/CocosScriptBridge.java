/*
 * Sends tracking events to JavaScript in a Cocos runtime, using the same session check and script
 * building as the Cocos2d-x bridge. Only report is overridden here; it queues evaluation on the
 * Cocos game thread and returns whether it did so.
 */
package app.bridge;

import android.util.Log;

import com.cocos.lib.CocosActivity;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;

import app.analytics2.AbstractTrackingListener;
import app.analytics2.ActivityLifecycleTracker;
import strings.StringDecoder;

/**
 * 脚本桥接
 */
public class CocosScriptBridge extends AbstractTrackingListener {

    private final String logTag = StringDecoder.decode(new byte[]{}, "");

    @Override
    protected boolean report(String event, String data) {
        if (!ActivityLifecycleTracker.getInstance().sessionActive) {
            Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            return false;
        }
        final String script = StringDecoder.decode(new byte[]{}, "") + event + StringDecoder.decode(new byte[]{}, "") + escapeForScript(data) + StringDecoder.decode(new byte[]{}, "");
        // The activity type still gates delivery, even though the queuing call below is static and
        // does not use the activity.
        if (ActivityLifecycleTracker.getInstance().activity instanceof CocosActivity) {
            // The script is queued on the game thread, where the script engine runs, so true means
            // queued, not evaluated.
            CocosHelper.runOnGameThread(new Runnable() {
                @Override
                public void run() {
                    CocosJavascriptJavaBridge.evalString(script);
                }
            });
            return true;
        }
        return false;
    }

}
