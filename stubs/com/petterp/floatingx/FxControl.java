package com.petterp.floatingx;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.petterp.floatingx.assist.helper.AppHelper;

/** Stand-in for FloatingX's handle on one installed float: its view, placed in the resumed activity. */
public class FxControl {
    private final AppHelper helper;
    private final View view;

    FxControl(AppHelper helper) {
        this.helper = helper;
        view = LayoutInflater.from(helper.context).inflate(helper.layoutId, null);
    }

    public View getView() {
        return view;
    }

    void attach(Activity activity) {
        detach();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, helper.gravity.gravity);
        int[] m = helper.margins.clone();
        // edge adsorption keeps the float inside the border margins
        for (int i = 0; i < 4 && helper.edgeAdsorption; i++) m[i] = Math.max(m[i], (int) helper.borderMargins[i]);
        lp.setMargins(m[1], m[0], m[3], m[2]);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, lp);
    }

    void detach(Activity activity) {
        if (view.getParent() == activity.findViewById(android.R.id.content)) detach();
    }

    void detach() {
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
    }
}
