/*
 * Copies one bundled asset into the app's files directory and reports the outcome as an int code.
 * The asset is read fully into memory and then written in one call to a path built from the files
 * directory, a decoded string and the asset name. Any previous copy is deleted first. The result
 * is 0 when a nonempty write leaves the file in place and 3 when the asset was empty. It is 2 when
 * an old copy was removed and a later step failed, and 0xff when the step failed with no old copy.
 */
package ms.bz.bd.c.device;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class AssetCopier {

    final private static String ASSET_NAME = (String) StringDecoder.decode(1 << 24 | 1, 0, 0L, "", new byte[]{});

    public static int copyAsset(Context context) {
        InputStream openingIs = null;
        ByteArrayOutputStream bas = null;
        FileOutputStream ops = null;

        // 0xff stays the result when nothing below changes it, e.g. when the asset cannot be
        // opened and no earlier copy existed.
        int result = 0xff;
        try {
            String dst = context.getFilesDir().getAbsolutePath() + (String) StringDecoder.decode(1 << 24 | 1, 0, 0L, "", new byte[]{}) + ASSET_NAME;
            File f = new File(dst);
            // Result 2 survives only if a later step fails or the file is missing after the write,
            // since a successful check sets 0.
            if (f.exists()) {
                result = 2;
                f.delete();
            }

            Resources res = context.getResources();
            AssetManager assets = res.getAssets();
            openingIs = assets.open(ASSET_NAME);
            bas = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int bytesRead = 0;
            // Reads in 4096-byte chunks until read returns -1; the whole asset is held in memory
            // before writing.
            while ((bytesRead = openingIs.read(buffer, 0, buffer.length)) != -1) {
                bas.write(buffer, 0, bytesRead);
            }

            ops = new FileOutputStream(dst);
            ops.write(bas.toByteArray());
            // Closed here so the bytes are on disk before the existence check; the second close in
            // the finally block does nothing on a closed FileOutputStream.
            ops.close();

            // An empty asset still produces an empty file, but the result is 3 rather than 0.
            if (bas.size() > 0) {
                f = new File(dst);
                result = (f.exists()) ? (0) : (result);
            } else {
                // the asset was empty
                result = 3;
            }
        } catch (Throwable e) {
            // Any failure is swallowed; result keeps whichever code was set before the throw.
            String msg = (String) StringDecoder.decode(1 << 24 | 1, 0, 0L, "", new byte[]{});
        } finally {
            // All three closes share one try, so a throw from an earlier close skips the later
            // ones.
            try {
                if (null != openingIs) {
                    openingIs.close();
                }
                if (null != bas) {
                    bas.close();
                }
                if (null != ops) {
                    ops.close();
                }
            } catch (Throwable ee) {}
        }

        return result;
    }
}
