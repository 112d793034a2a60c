package lib.security.crypto.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Encrypts a password before it is sent: the same text always gives the same hex digest, so the
 * server compares what it stored with what a login sends, and never sees the password itself.
 */
public final class DataEnDeUtils {

    private DataEnDeUtils() {
    }

    public static String Encrypt(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
