/*
 * Sends debug messages to the Android log under a tag decoded once at class load.
 */
package ms.bz.bd.c.device;

import android.util.Log;

public final class Logger {

    private static final String TAG = (String) StringDecoder.decode(0x1000001, 0, 0L, "", new byte[]{});

    private Logger() {}

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
