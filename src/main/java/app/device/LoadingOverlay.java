/*
 * Singleton that places a full-size overlay over a given content view and later removes it on the
 * UI thread. showOverlay records the activity that hideOverlay later uses to reach the UI thread,
 * so hiding only does something after a show.
 */
package app.device;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A plain full-screen loading overlay (a solid colour and a progress bar) over the content view,
 * shown until the game's script is up.
 */
public class LoadingOverlay {
    private static final LoadingOverlay INSTANCE = new LoadingOverlay();
    /**
     * Set by the first showOverlay; it stays non-null from then on.
     */
    private FrameLayout overlay;
    private Activity activity;

    public static LoadingOverlay getInstance() {
        return INSTANCE;
    }

    private LoadingOverlay() {
    }

    public void showOverlay(Activity activity, ViewGroup contentView) {
        // A second call while an overlay exists does nothing, so only one overlay is ever added.
        if (overlay != null) return;
        this.activity = activity;
        overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(Color.rgb(20, 24, 32));
        // Clickable, so touches stop at the overlay and don't reach the game views beneath it.
        overlay.setClickable(true);
        overlay.addView(new ProgressBar(activity), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // MATCH_PARENT on both axes covers the whole content view.
        contentView.addView(overlay, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hideOverlay() {
        // Does nothing if showOverlay never ran.
        if (overlay == null) return;
        final FrameLayout shown = overlay;
        // The removal is posted through the recorded activity, so hideOverlay may be called from
        // any thread; the parent check skips an overlay already removed.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (shown.getParent() != null) {
                    ((ViewGroup) shown.getParent()).removeView(shown);
                }
            }
        });
    }
}
