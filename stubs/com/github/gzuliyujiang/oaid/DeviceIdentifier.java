package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.provider.Settings;

/** Stand-in for the OAID library's identifier lookup: the advertising id the device settings hold ("oaid"). */
public final class DeviceIdentifier {
    /** The device's advertising id, "" when it has none. */
    public static String getOAID(Context context) {
        String id = Settings.Global.getString(context.getContentResolver(), "oaid");
        return id == null ? "" : id;
    }
}
