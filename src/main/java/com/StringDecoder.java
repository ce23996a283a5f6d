package com;

import java.nio.charset.StandardCharsets;

public class StringDecoder {

    // XORs the bytes with the key repeated; with an empty key the bytes are the text itself.
    public static String decode(byte[] data, String key) {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = k.length == 0 ? data[i] : (byte) (data[i] ^ k[i % k.length]);
        }
        // The result is read as UTF-8, so XORed bytes that do not form valid UTF-8 come out as
        // replacement characters.
        return new String(out, StandardCharsets.UTF_8);
    }
}
