// Stand-in for the ad SDK's deeplink opener: opens the link (in the package when given) if an activity takes it,
// else the package's launcher activity.
package com.miui.zeus.mimo.sdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

public final class DeeplinkOpener {
    private static final DeeplinkOpener INSTANCE = new DeeplinkOpener();

    public static DeeplinkOpener getInstance() {
        return INSTANCE;
    }

    public boolean open(Context context, String link, String packageName) {
        PackageManager pm = context.getPackageManager();
        Intent intent = null;
        if (!TextUtils.isEmpty(link)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            if (!TextUtils.isEmpty(packageName)) {
                intent.setPackage(packageName);
            }
        }
        if (intent == null || pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
            intent = TextUtils.isEmpty(packageName) ? null : pm.getLaunchIntentForPackage(packageName);
        }
        if (intent == null) {
            return false;
        }
        try {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
