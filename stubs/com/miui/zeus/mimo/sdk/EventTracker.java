// Stand-in for the ad SDK's event tracker: the events it would report to the ad server are kept in order.
package com.miui.zeus.mimo.sdk;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.track.AdEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventTracker {
    public final List<AdEvent> events = new CopyOnWriteArrayList<>();
    public final List<ErrorInfo> errors = new CopyOnWriteArrayList<>();

    public void track(AdEvent event, BaseAdInfo info, ErrorInfo error) {
        events.add(event);
        if (error != null) {
            errors.add(error);
        }
    }
}
