// Stand-in for the ad SDK's activity check: an activity is invalid when absent, finishing or destroyed.
package com.miui.zeus.mimo.sdk;

import android.app.Activity;

public final class ActivityChecker {
    public static boolean isInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
