package ms.bz.bd.c.device;

public final class StringDecoder {

    private StringDecoder() {}

    /** The text of the bytes XORed with the key (raw bytes when the key is empty); the other arguments are unused. */
    public static Object decode(int id, int flags, long seed, String key, byte[] bytes) {
        // The argument order is swapped here: bytes first, then key.
        return com.StringDecoder.decode(bytes, key);
    }
}
