// Stand-in for the ad SDK's deeplink check: a deeplink is a URI with a scheme.
package com.miui.zeus.mimo.sdk;

import android.net.Uri;
import android.text.TextUtils;

public final class DeeplinkUtils {
    public static boolean isValidDeeplink(String link) {
        return !TextUtils.isEmpty(link) && !TextUtils.isEmpty(Uri.parse(link).getScheme());
    }
}
