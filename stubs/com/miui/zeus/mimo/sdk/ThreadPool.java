// Stand-in for the ad SDK's background thread pool.
package com.miui.zeus.mimo.sdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPool {
    public static final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "mimo-sdk");
        thread.setDaemon(true);
        return thread;
    });
}
