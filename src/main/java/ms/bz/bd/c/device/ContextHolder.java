/*
 * Process-wide holder of the application context, set by setContext and read with getContext; the
 * field is volatile, so other threads see the latest value.
 */
package ms.bz.bd.c.device;

import android.content.Context;

public final class ContextHolder {

    private static final ContextHolder INSTANCE = new ContextHolder();

    private volatile Context context;

    private ContextHolder() {}

    public static ContextHolder getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
