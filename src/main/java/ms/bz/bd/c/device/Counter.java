/*
 * Keeps a counter in shared preferences that getCount increments and returns on each call, so the
 * first call on a fresh install gives 1.
 */
package ms.bz.bd.c.device;

import android.content.Context;
import android.content.SharedPreferences;

public final class Counter {

    private static final String PREFS = (String) StringDecoder.decode(0x1000001, 0, 0L, "", new byte[]{});
    private static final String KEY = (String) StringDecoder.decode(0x1000001, 0, 0L, "", new byte[]{});

    private static Counter instance;

    private final SharedPreferences prefs;

    Counter(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The first caller's context builds the instance, and later contexts are ignored.
     */
    public static synchronized Counter getInstance(Context context) {
        if (null == instance) {
            instance = new Counter(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized int getCount() {
        // Synchronized read, increment and commit: commit writes before returning, so two calls on
        // a fresh install give 1 then 2.
        int count = prefs.getInt(KEY, 0) + 1;
        prefs.edit().putInt(KEY, count).commit();
        return count;
    }
}
