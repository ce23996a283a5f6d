// Stand-in for the ad SDK's landing page: opens the ad's landing page URL in a browser and keeps the download
// listener under the tracking id for that page.
package com.miui.zeus.mimo.sdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.miui.zeus.mimo.sdk.base.BaseMimoDownloadListener;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

public final class LandingPageLauncher {
    public static boolean launch(Context context, String id, BaseAdInfo info, String trackingId,
                                 BaseMimoDownloadListener listener) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getLandingPageUrl()));
        try {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            return false;
        }
        if (trackingId != null && listener != null) {
            TrackingManager.getInstance().listeners.put(trackingId, listener);
        }
        return true;
    }
}
