/*
 * Helpers around the stored Device record: online checks from two status and timestamp pairs,
 * conversion to the network device object, opening an app-store page, and the same zero-padded AES
 * scheme as AesCrypto under its own key. encryptSafe and decryptBytes wrap encrypt and decrypt
 * behind the encryptionEnabled switch and fall back to the untransformed text on errors. The DAO
 * session is static state set through setDeviceDao and is not read elsewhere in this class.
 */
package app.device.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import app.log.Logger;

import cn.pelnovik.veniimqtt.entity.DraletroNetDevice;

import com.jalrorel.db.dao.DaoSession;
import com.jalrorel.db.table.Device;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DeviceUtils {

    /**
     * This is static and public, and each setDeviceDao call replaces it, so the last caller wins.
     */
    public static DaoSession deviceDao;

    /**
     * When this is false, encryptSafe and decryptBytes pass the text through unchanged.
     */
    public static boolean encryptionEnabled = true;

    public static void setDeviceDao(DaoSession deviceDao) {
        DeviceUtils.deviceDao = deviceDao;
    }

    public static boolean isOnline(Device device) {
        // A device needs a MAC, and a fresh status on either channel is enough.
        return device != null && device.getMac() != null && (isUdpOnline(device) || isStatusOnline(device));
    }

    public static boolean isStatusOnline(Device device) {
        if (device == null) {
            return false;
        }
        // Online means status "1" stamped within the last 63 seconds: created at t=0, a device is
        // still online at t=63000 ms and offline at t=63001.
        return device.getStatus() != null && device.getStatus().equals("1") && device.getCreateTime() + 63 * 1000 >= System.currentTimeMillis();
    }

    public static boolean isUdpOnline(Device device) {
        if (device == null) {
            return false;
        }
        // The same 63-second rule, applied to the UDP status and its own timestamp.
        return device.getStatus_udp() != null && device.getStatus_udp().equals("1") && device.getCreateTime_udp() + 63 * 1000 >= System.currentTimeMillis();
    }

    public static DraletroNetDevice toNetDevice(Device device) {
        if (device == null) {
            return null;
        }
        return new DraletroNetDevice(device.getAuth(), device.getMac(), device.getAddr());
    }

    /**
     * Returns false only if startActivity throws, for example when no app handles the market Uri.
     * A null marketPackage lets the system pick the handler, and NEW_TASK lets a non-Activity
     * context start it.
     */
    public static boolean openMarket(Context context, String packageName, String marketPackage) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (marketPackage != null) {
            intent.setPackage(marketPackage);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static String encrypt(String content) throws Exception {
        byte[] raw = "YOUR_DEV_KEY_16B".getBytes("utf-8");
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] result = content.getBytes("utf-8");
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

    public static String encryptSafe(final String deviceid) {
        try {
            return encryptionEnabled ? encrypt(deviceid) : deviceid;
        } catch (Exception e) {
            Logger.error("解析加密数据错误");
            return deviceid;
        }
    }

    /**
     * The bytes become a String in the platform default charset. decrypt already catches cipher
     * errors itself, so this catch mostly sees bad Base64.
     */
    public static String decryptBytes(byte[] encryData) {
        try {
            return encryptionEnabled ? decrypt(new String(encryData)) : new String(encryData);
        } catch (Exception e) {
            Logger.error("解析加密数据错误");
            return new String(encryData);
        }
    }

    public static String decrypt(String content) {
        byte[] raw = Base64.decode(content, Base64.NO_WRAP);
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            SecretKeySpec skeySpec = new SecretKeySpec("YOUR_DEV_KEY_16B".getBytes("utf-8"), "AES");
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

}
