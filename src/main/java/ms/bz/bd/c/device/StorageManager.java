/*
 * Counts and deletes the plain files in one subdirectory of the app's internal files directory,
 * through a single lazily built instance; the isFile filter skips subdirectories.
 */
package ms.bz.bd.c.device;

import android.content.Context;

import java.io.File;

public final class StorageManager {

    private static final String DIR = (String) StringDecoder.decode(0x1000001, 0, 0L, "", new byte[]{});

    private static StorageManager instance;

    private final File dir;

    private StorageManager(Context context) {
        dir = new File(context.getFilesDir(), DIR);
    }

    public static synchronized StorageManager getInstance(Context context) {
        if (null == instance) {
            // The application context is kept rather than the caller's, and any context passed on
            // a later call is ignored.
            instance = new StorageManager(context.getApplicationContext());
        }
        return instance;
    }

    /** {file count, total bytes} */
    public long[] readStatus() {
        long count = 0, size = 0;
        for (File f : files()) {
            count++;
            size += f.length();
        }
        return new long[]{count, size};
    }

    public void clear() {
        for (File f : files()) {
            f.delete();
        }
    }

    private File[] files() {
        // A missing directory gives null here, which becomes {0, 0} in readStatus and a clear that
        // does nothing.
        File[] files = dir.listFiles(File::isFile);
        return (null == files) ? new File[0] : files;
    }
}
