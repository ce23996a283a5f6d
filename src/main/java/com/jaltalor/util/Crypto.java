/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, carrying the cipher text
 * as Base64 without line breaks. Both directions share run, which builds a new Cipher per call.
 * run turns any crypto failure into UnsupportedEncodingException, so callers catch one checked
 * type.
 */
package com.jaltalor.util;

import android.util.Base64;

import com.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {

    public static final String cipherKey = StringDecoder.decode(new byte[]{}, "");

    // AES/CBC; key and iv are padded or cut to 16 bytes, the cipher text travels as Base64
    public static String encrypt(String text, String key, String iv) throws UnsupportedEncodingException {
        return Base64.encodeToString(run(Cipher.ENCRYPT_MODE, text.getBytes("UTF-8"), key, iv), Base64.NO_WRAP);
    }

    public static String decrypt(String text, String key, String iv) throws UnsupportedEncodingException {
        // Text that isn't valid Base64 makes Base64.decode throw IllegalArgumentException, which
        // run doesn't wrap.
        return new String(run(Cipher.DECRYPT_MODE, Base64.decode(text, Base64.NO_WRAP), key, iv), "UTF-8");
    }

    private static byte[] run(int mode, byte[] data, String key, String iv) throws UnsupportedEncodingException {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Key and IV are zero-padded or cut to 16 bytes, so AES-128 is used: a 5-byte key gets
            // 11 zero bytes and a 20-byte key loses its last 4.
            cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key.getBytes("UTF-8"), 16), "AES"),
                    new IvParameterSpec(Arrays.copyOf(iv.getBytes("UTF-8"), 16)));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new UnsupportedEncodingException(e.toString());
        }
    }
}
