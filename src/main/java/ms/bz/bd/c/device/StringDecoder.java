package ms.bz.bd.c.device;

import java.nio.charset.StandardCharsets;

public final class StringDecoder {

    private StringDecoder() {}

    /** XOR of the bytes with the key's bytes repeated (raw bytes when the key is empty); the other arguments are unused. */
    public static Object decode(int id, int flags, long seed, String key, byte[] bytes) {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            out[i] = (k.length == 0) ? bytes[i] : (byte) (bytes[i] ^ k[i % k.length]);
        }
        return new String(out, StandardCharsets.UTF_8);
    }
}
