package com.petterp.floatingx.assist;

import android.view.Gravity;

/** Stand-in for FloatingX's corner a float is placed in. */
public enum FxGravity {
    RIGHT_OR_TOP(Gravity.RIGHT | Gravity.TOP),
    LEFT_OR_TOP(Gravity.LEFT | Gravity.TOP);

    /** The android Gravity flags. */
    public final int gravity;

    FxGravity(int gravity) {
        this.gravity = gravity;
    }
}
