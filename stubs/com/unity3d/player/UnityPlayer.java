package com.unity3d.player;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Unity engine's player view: hosts views over the game, keeps its run state and records what the game was sent. */
public class UnityPlayer extends FrameLayout {
    private static final List<String> sent = new ArrayList<>();
    private String state = "created";

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String obj, String method, String msg) {
        synchronized (sent) {
            sent.add(obj + "." + method + "(" + msg + ")");
        }
    }

    /** Messages sent to the game so far, as "obj.method(msg)". */
    public static List<String> getSentMessages() {
        synchronized (sent) {
            return new ArrayList<>(sent);
        }
    }

    public void addViewToPlayer(View view, boolean requestFocus) {
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (requestFocus) view.requestFocus();
    }

    public void removeViewFromPlayer(View view) {
        removeView(view);
    }

    public void resume() {
        state = "resumed";
    }

    public void pause() {
        state = "paused";
    }

    public void destroy() {
        removeAllViews();
        state = "destroyed";
    }

    /** "created", "resumed", "paused" or "destroyed". */
    public String getState() {
        return state;
    }
}
