/*
 * Application that keeps itself as a static instance, initialises AppContext, starts the ad config
 * fetch and relays int values to the Unity game. Each public setter passes its argument unchanged
 * to sendToUnity, which sends it as a string through UnityPlayer.UnitySendMessage.
 */
package com.jaltalor.game;

import android.app.Activity;
import android.app.Application;

import com.StringDecoder;
import com.jaltalor.ads.ConfigLoader;
import com.jaltalor.util.AppContext;
import com.jaltalor.util.Logger;
import com.unity3d.player.UnityPlayer;

public class App extends Application {

    // 2: 广告挂在游戏上层视图；1、0: 其他打包方式
    public static int PACK_TYPE = 2;

    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // AppContext is set before fetchConfig, so code that reads resources or preferences
        // through it finds a context.
        AppContext.init(this);
        ConfigLoader.fetchConfig();
    }

    public void exitApp(Activity activity) {
        Logger.log(StringDecoder.decode(new byte[]{}, ""));
        if (activity != null) {
            activity.finish();
        }
        // The process is killed whether or not an activity was passed.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void handleBack(Activity activity) {
        // Back exits the app outright rather than going to a previous screen.
        exitApp(activity);
    }

    public void setCfgState(int state) {
        sendToUnity(state);
    }

    public void setRewardIcon(int show) {
        sendToUnity(show);
    }

    public void setRewardIntercept(int intercept) {
        sendToUnity(intercept);
    }

    public void onRewardEarned(int type) {
        sendToUnity(type);
    }

    public void notifyUnity(int code) {
        sendToUnity(code);
    }

    private void sendToUnity(int value) {
        // Every setter sends to the same target and method, so Unity tells them apart only by the
        // value.
        UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""), String.valueOf(value));
    }
}
