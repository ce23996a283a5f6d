/*
 * Defines the shared base for ad overlays: subclasses supply preloading, readiness checks,
 * loading, showing and showing-state, while this class holds per-instance load and visibility
 * state plus process-wide timestamps shared by every overlay. Its static helpers post debug toasts
 * through a shared UI runner and decide, from a config flag, whether a counter has reached its
 * next interval step.
 */
package com.jaltalor.ads;

import android.widget.FrameLayout;
import android.widget.Toast;

import com.jaltalor.util.AppContext;
import com.jaltalor.util.Logger;
import com.jaltalor.util.OverlayConfig;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseOverlay {

    protected FrameLayout container;
    public String adId;
    public String placement;
    protected boolean visible;
    protected AdCallback listener;
    /**
     * Static, so one map of event times is shared by all overlay instances and subclasses.
     */
    protected static Map<String, Long> lastEventTimes = new HashMap<>();
    protected long expiryMillis;
    protected long lastLoadTime;
    protected long lastRequestTime;
    protected boolean loaded;
    protected String tag;
    /**
     * Default of 30,000 ms, that is 30 seconds.
     */
    protected long timeoutMillis = 30_000;
    protected int loadState = 0;

    public static OverlayConfig uiRunner;
    public static long lastCheckTime = 0;
    public static long lastToastTime = 0;
    public static long lastShowTime = 0;
    public static long lastHideTime = 0;


    public static void showDebugMessage(String message) {
        if (Logger.enabled) {
            // Toasts are posted through uiRunner to run on the UI thread, so uiRunner must be set
            // before any call while logging is enabled.
            uiRunner.runOnUiThread(() -> showToast(message));
            Logger.log(message);
        }
    }

    private static void showToast(String message) {
        Toast.makeText(AppContext.get(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns true when count hits every (interval + 1)-th step. With config c12 == 1 and a
     * positive firstCount, the steps are counted from firstCount instead of from zero.
     */
    public static boolean isIntervalReached(int count, int interval, int firstCount) {
        boolean result = false;
        // Read on every call, so ConfigLoader.cachedConfig must already be loaded.
        int config = ConfigLoader.cachedConfig.data.c12;


        if (config == 1 && firstCount > 0) {

            // The product is positive only when interval and count are both nonzero with the same
            // sign, so a zero in either gives false.
            if ((interval * count) > 0) {
                if (count == firstCount) {
                    result = true;

                } else if (count > firstCount) {

                    // Example with interval 2 and firstCount 2: counts 2, 5 and 8 return true.
                    if (((count - firstCount) % (interval + 1)) == 0) {
                        result = true;
                    }

                }
            }
        } else {
            if ((interval * count) > 0) {
                // Example with interval 2: counts 3, 6 and 9 return true, since each is divisible
                // by 3.
                if ((count % (interval + 1)) == 0) {
                    result = true;
                }
            }
        }

        return result;
    }

    public abstract void preload();

    public abstract boolean isReady();

    protected abstract void load(boolean showAfterLoad, AdCallback l);

    public abstract void showWithListener(AdCallback listener);

    public abstract boolean isShowing();

    public void onDismissed() {
    }
}
