// Stand-in for the ad SDK's obfuscated string decoder: XOR of the bytes with the key repeated.
package mimo_1011.s.s;

import java.nio.charset.StandardCharsets;

public final class s {
    public static String d(byte[] bytes, String key) {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        byte[] out = bytes.clone();
        for (int i = 0; k.length > 0 && i < out.length; i++) {
            out[i] ^= k[i % k.length];
        }
        return new String(out, StandardCharsets.UTF_8);
    }
}
