// Stand-in for the ad SDK's action URL builder: the ad server's action endpoint for this app.
package com.miui.zeus.mimo.sdk;

import android.content.Context;

public final class ActionUrlBuilder {
    public static String buildBaseUrl(Context context) {
        return "https://ad-server.invalid/action?app=" + context.getPackageName() + "&url=";
    }
}
