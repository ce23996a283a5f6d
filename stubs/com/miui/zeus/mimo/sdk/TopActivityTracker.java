// Stand-in for the ad SDK's top-activity tracker: follows the resumed activity of the application.
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public final class TopActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static final TopActivityTracker INSTANCE = new TopActivityTracker();
    private Application application;
    private WeakReference<Activity> top = new WeakReference<>(null);

    public static TopActivityTracker getInstance() {
        AppContextProvider.getContext();
        return INSTANCE;
    }

    static synchronized void attach(Application app) {
        if (app != null && INSTANCE.application != app) {
            INSTANCE.application = app;
            INSTANCE.top.clear();
            app.registerActivityLifecycleCallbacks(INSTANCE);
        }
    }

    public Activity getTopActivity() {
        return top.get();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        top = new WeakReference<>(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (top.get() == activity) {
            top.clear();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle state) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle state) {
    }
}
