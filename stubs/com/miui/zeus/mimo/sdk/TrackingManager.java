// Stand-in for the ad SDK's tracking registry: the download listeners of open landing pages, by tracking id.
package com.miui.zeus.mimo.sdk;

import com.miui.zeus.mimo.sdk.base.BaseMimoDownloadListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class TrackingManager {
    private static final TrackingManager INSTANCE = new TrackingManager();
    public final Map<String, BaseMimoDownloadListener> listeners = Collections.synchronizedMap(new HashMap<>());

    public static TrackingManager getInstance() {
        return INSTANCE;
    }

    public void remove(String trackingId) {
        listeners.remove(trackingId);
    }
}
