/*
 * Decodes Base64 text in the standard alphabet into bytes.
 */
package ms.bz.bd.c.device;

import android.util.Base64;

public final class ByteDecoder {

    private ByteDecoder() {}

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
