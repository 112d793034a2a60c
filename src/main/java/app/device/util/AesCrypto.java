/*
 * Converts strings to and from Base64 text of AES ciphertext under one fixed key. encrypt pads the
 * UTF-8 bytes with zero bytes to a multiple of 16, and decrypt cuts the result at the first zero
 * byte. decrypt returns its input unchanged when the cipher work throws.
 */
package app.device.util;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {

    /**
     * The key is the UTF-8 bytes of this string, and AES accepts only 16, 24 or 32 of them, so
     * cipher init fails otherwise.
     */
    private static final String pwd = "YOUR_APP_KEY_16B";

    public static String decrypt(String content) {
        // This runs before the try, so malformed Base64 throws out of decrypt instead of falling
        // back to the input.
        byte[] raw = Base64.decode(content, Base64.NO_WRAP);
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            SecretKeySpec skeySpec = new SecretKeySpec(pwd.getBytes("utf-8"), "AES");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] bytes = cipher.doFinal(raw);

            // strip the zero padding added on encryption
            int i = 0;
            for (; i < bytes.length; i++) {
                if (bytes[i] == 0) {
                    break;
                }
            }
            return new String(bytes, 0, i);
        } catch (Exception e) {
        }
        return content;
    }

    public static String encrypt(String content) throws Exception {
        byte[] raw = pwd.getBytes("utf-8");
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] result = content.getBytes("utf-8");
        // NoPadding needs whole 16-byte blocks, so a 20-byte input gets 12 zero bytes to make 32,
        // while exact multiples and empty input get none.
        if ((result.length % 16) != 0) {
            byte[] appends = new byte[16 - result.length % 16];
            for (int i = 0; i < appends.length; i++) {
                appends[i] = 0x00;
            }
            byte[] merge = Arrays.copyOf(result, result.length + appends.length);
            System.arraycopy(appends, 0, merge, result.length, appends.length);
            result = merge;
        }
        byte[] encrypted = cipher.doFinal(result);
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
