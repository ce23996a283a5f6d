package com.petterp.floatingx;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.petterp.floatingx.assist.helper.AppHelper;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for FloatingX's entry point: installs app-wide floats by tag and shows them in each resumed activity. */
public final class FloatingX {
    private static final Map<String, FxControl> controls = new HashMap<>();
    private static Application registeredApp;

    public static FxControl install(AppHelper helper) {
        FxControl control = new FxControl(helper);
        FxControl old = controls.put(helper.tag, control);
        if (old != null) old.detach();
        Application app = (Application) helper.context.getApplicationContext();
        if (registeredApp != app) {
            registeredApp = app;
            app.registerActivityLifecycleCallbacks(new Lifecycle());
        }
        return control;
    }

    public static boolean isInstalled(String tag) {
        return controls.containsKey(tag);
    }

    public static FxControl control(String tag) {
        return controls.get(tag);
    }

    private static class Lifecycle implements Application.ActivityLifecycleCallbacks {
        @Override public void onActivityResumed(Activity a) { for (FxControl c : controls.values()) c.attach(a); }
        @Override public void onActivityPaused(Activity a) { for (FxControl c : controls.values()) c.detach(a); }
        @Override public void onActivityDestroyed(Activity a) { for (FxControl c : controls.values()) c.detach(a); }
        @Override public void onActivityCreated(Activity a, Bundle b) { }
        @Override public void onActivityStarted(Activity a) { }
        @Override public void onActivityStopped(Activity a) { }
        @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
    }
}
