// Stand-in for the ad SDK's resource lookup: a style id by name in the app's resources (0 when absent).
package com.miui.zeus.mimo.sdk;

import android.content.Context;

public final class ResourceUtils {
    public static int getStyleId(String name) {
        Context context = AppContextProvider.getContext();
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }
}
