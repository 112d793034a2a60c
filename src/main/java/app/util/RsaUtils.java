/*
 * RSA encryption and decryption with PKCS#1 v1.5 padding, taking text as UTF-8 and exchanging
 * ciphertext as Base64. Keys arrive as Base64 strings, X.509 for public and PKCS#8 for private,
 * and are parsed before the cipher runs. Input longer than one RSA block is cut into fixed-size
 * segments, each processed by its own doFinal, and the outputs are concatenated. Every public
 * entry point returns null on any error after printing the stack trace.
 */
package app.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

public class RsaUtils {

    /**
     * Example: 300 bytes with block size 117 run doFinal on 117, 117 and 66 bytes and join the
     * three outputs. With PKCS#1 padding, an encrypting block may be at most the key's modulus
     * length minus 11 bytes, and a decrypting block must equal the modulus length so that each
     * segment is one whole ciphertext block.
     */
    public static byte[] doFinalInBlocks(Cipher cipher, byte[] src, int blockSize) throws IllegalBlockSizeException, BadPaddingException, IOException {
        if(blockSize <= 0) {
            throw new RuntimeException("分段大小必须大于0");
        }

        ByteArrayOutputStream writer = new ByteArrayOutputStream();
        int offset = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段处理
        while (src.length - offset > 0) {
            if (src.length - offset > blockSize) {
                cache = cipher.doFinal(src, offset, blockSize);
            } else {
                cache = cipher.doFinal(src, offset, src.length - offset);
            }
            writer.write(cache, 0, cache.length);
            i++;
            // The offset is recomputed from the segment count rather than added, which gives the
            // same value as offset plus blockSize.
            offset = (i * blockSize);
        }
        cache = writer.toByteArray();
        writer.close();
        return cache;
    }

    /**
     * 默认密钥及分段大小加密
     */
    public static String encryptDefault(String text) {
        String key = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDYPEE7Gl3YwjsajzSrv9iKtSIcQox8Zq+WlRPNDmujxhNeKLnDG73gx8Jzj6Sy2V1H5COl9Mzi+itdHN/tMgrmdAvmKNCk6dg0zL4EN77+UQYpvKyO5yBd7XRh1sMhc1q9abWaaFeMzjwEmDn2ew96g6/KtNblrG1V+X6SM0Vh0QIDAQAB";
        int blockSize = 117;
        return encrypt(text, key, blockSize);
    }

    /**
     * 加载私钥
     * PKCS8编码
     *
     * @param key 密钥(Base64编码)
     * @return PrivateKey 私钥对象
     */
    public static PrivateKey loadPrivateKey(String key) throws Exception {
        KeyFactory factory = KeyFactory.getInstance("RSA");
        PKCS8EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(Base64.decode(key, Base64.DEFAULT));
        return factory.generatePrivate(privateKeySpec);
    }

    /**
     * 加载公钥
     * X509编码
     *
     * @param key 密钥(Base64编码)
     * @return 公钥
     */
    public static RSAPublicKey loadPublicKey(String key) throws InvalidKeySpecException, NoSuchAlgorithmException {
        KeyFactory factory = KeyFactory.getInstance("RSA");
        byte[] encodedKey = Base64.decode(key, Base64.DEFAULT);
        X509EncodedKeySpec spec = new X509EncodedKeySpec(encodedKey);
        return (RSAPublicKey) factory.generatePublic(spec);
    }

    /**
     * 公钥加密
     */
    public static String encrypt(String text, String key, int blockSize) {
        try {
            RSAPublicKey publicKey = loadPublicKey(key);
            return encrypt(text, publicKey, blockSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 公钥加密
     */
    public static String encrypt(String text, Key key, int size) {
        try {
            byte[] src = text.getBytes(StandardCharsets.UTF_8);
            // ECB here only means each block is handled independently; the block loop supplies the
            // segmentation.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // 单次加密
            if (size <= 0) {
                byte[] data = cipher.doFinal(src);
                // Flag 8 is Android's URL_SAFE, so the output uses - and _ with no padding or line
                // breaks; decrypt decodes with the same flags.
                return Base64.encodeToString(data, Base64.NO_PADDING | Base64.NO_WRAP | 8);
            }
            byte[] data = doFinalInBlocks(cipher, src, size);
            return Base64.encodeToString(data, Base64.NO_PADDING | Base64.NO_WRAP | 8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 默认密钥及分段大小解密
     */
    public static String decryptDefault(String cipher) {
        String key = "YOUR_RSA_PRIVATE_KEY_BASE64";
        int blockSize = 128;
        return decrypt(cipher, key, blockSize);
    }

    /**
     * 私钥解密
     */
    public static String decrypt(String cipher, String key, int size) {
        try {
            PrivateKey privateKey = loadPrivateKey(key);
            return decrypt(cipher, privateKey, size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 私钥解密
     */
    public static String decrypt(String cipher, Key key, int size) {
        try {
            // These must match the flags used in encrypt, otherwise decoding fails and null is
            // returned.
            byte[] src = Base64.decode(cipher, (Base64.NO_PADDING | Base64.NO_WRAP | 8));
            Cipher cip = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cip.init(Cipher.DECRYPT_MODE, key);
            // 单次解密
            if (size <= 0) {
                byte[] b = cip.doFinal(src);
                return new String(b, StandardCharsets.UTF_8);
            }
            // 分段解密
            byte[] b = doFinalInBlocks(cip, src, size);
            return new String(b, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
