// Stand-in for the ad SDK's top-activity tracker: follows the resumed activity of the application.
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Map;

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
            INSTANCE.top = new WeakReference<>(resumedActivity(app));
            app.registerActivityLifecycleCallbacks(INSTANCE);
        }
    }

    // The activity of the application that resumed before the tracker attached, from ActivityThread's records.
    private static Activity resumedActivity(Application app) {
        try {
            Object thread = Class.forName("android.app.ActivityThread").getMethod("currentActivityThread").invoke(null);
            Field activities = thread.getClass().getDeclaredField("mActivities");
            activities.setAccessible(true);
            for (Object record : ((Map<?, ?>) activities.get(thread)).values()) {
                Field field = record.getClass().getDeclaredField("activity");
                field.setAccessible(true);
                Activity activity = (Activity) field.get(record);
                if (activity != null && activity.getApplication() == app && activity.isResumed()) {
                    return activity;
                }
            }
        } catch (ReflectiveOperationException e) {
            // no record to read: follow the activities that resume from now on
        }
        return null;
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
