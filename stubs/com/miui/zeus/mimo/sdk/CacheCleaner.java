// Stand-in for the ad SDK's cache cleaner: deletes downloaded files older than a day.
package com.miui.zeus.mimo.sdk;

import java.io.File;

public final class CacheCleaner {
    public static void clean() {
        long expired = System.currentTimeMillis() - 24 * 3600_000L;
        File[] files = DownloadTaskFactory.dir(AppContextProvider.getContext()).listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.lastModified() < expired) {
                file.delete();
            }
        }
    }
}
