// Stand-in for the ad SDK's global context: the running application (its activities are tracked from then on).
package com.miui.zeus.mimo.sdk;

import android.app.Application;
import android.content.Context;

public final class AppContextProvider {
    public static Context getContext() {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            TopActivityTracker.attach(app);
            return app;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
