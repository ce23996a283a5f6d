package com.github.gzuliyujiang.oaid;

import android.content.Context;

/** Stand-in for the OAID library's support check: supported when the device holds an advertising id. */
public final class DeviceID {
    public static boolean supportedOAID(Context context) {
        return !DeviceIdentifier.getOAID(context).isEmpty();
    }
}
