package com.petterp.floatingx.assist.helper;

import android.content.Context;

import com.petterp.floatingx.assist.FxGravity;

/** Stand-in for FloatingX's app-wide float config and its builder. Margins in pixels (top, left, bottom, right). */
public class AppHelper {
    public final Context context;
    public final String tag;
    public final boolean enableLog;
    public final FxGravity gravity;
    public final int layoutId;
    public final int[] margins;
    public final boolean edgeAdsorption;
    public final float[] borderMargins;

    private AppHelper(Builder b) {
        context = b.context;
        tag = b.tag;
        enableLog = b.enableLog;
        gravity = b.gravity;
        layoutId = b.layoutId;
        margins = b.margins;
        edgeAdsorption = b.edgeAdsorption;
        borderMargins = b.borderMargins;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Context context;
        private String tag = "";
        private boolean enableLog;
        private FxGravity gravity = FxGravity.LEFT_OR_TOP;
        private int layoutId;
        private int[] margins = new int[4];
        private boolean edgeAdsorption;
        private float[] borderMargins = new float[4];

        public Builder setContext(Context context) { this.context = context; return this; }
        public Builder setTag(String tag) { this.tag = tag; return this; }
        public Builder setEnableLog(boolean enableLog) { this.enableLog = enableLog; return this; }
        public Builder setGravity(FxGravity gravity) { this.gravity = gravity; return this; }
        public Builder setMargins(int top, int left, int bottom, int right) { margins = new int[]{top, left, bottom, right}; return this; }
        public Builder setLayout(int layoutId) { this.layoutId = layoutId; return this; }
        public Builder enableEdgeAdsorption() { edgeAdsorption = true; return this; }
        public Builder setBorderMargin(float top, float left, float bottom, float right) { borderMargins = new float[]{top, left, bottom, right}; return this; }
        public AppHelper build() { return new AppHelper(this); }
    }
}
