// Stand-in for the ad SDK's id generator: a fresh unique id per call.
package com.miui.zeus.mimo.sdk;

import java.util.UUID;

public final class IdProvider {
    public static String nextId() {
        return UUID.randomUUID().toString();
    }
}
