/*
 * Wraps an Android WifiManager to manage saved Wi-Fi networks. It reads an SSID's security from
 * scan results, builds a WifiConfiguration for it, and joins it through connect. connect first
 * removes stored entries matching the quoted SSID, then looks the SSID up again, and either adds
 * and enables a fresh config or reuses the one it found. The only shared state is the public
 * wifiManager field. getSecurityType, getIpAddress and getSsid check that field for null, while
 * the other instance methods use it directly. isNetworkAvailable is static and needs only a
 * Context.
 */
package app.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import app.log.Logger;

import java.net.InetAddress;
import java.util.Iterator;
import java.util.List;

public class WifiHelper {
    /**
     * getSecurityType returns WIFICIPHER_INVALID when no scan result matches, and
     * createConfiguration sets no security for that value.
     */
    public enum WifiCipher {
        WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS, WIFICIPHER_INVALID
    }
    /**
     * Public and replaceable from outside. The constructor accepts null, and only getSecurityType,
     * getIpAddress and getSsid test for it.
     */
    public WifiManager wifiManager = null;

    public WifiHelper(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    /**
     * Walks from the last character to the first and returns false at the first one outside 0-9,
     * A-F or a-f (ASCII 48–57, 65–70, 97–102). An empty string returns true because the loop never
     * runs.
     */
    private boolean isHexKey(String wepKey) {
        for(int i = wepKey.length() - 1; i >= 0; --i) {
            char c = wepKey.charAt(i);
            if(c < 48 || c > 57) {
                if(c < 65 || c > 70) {
                    if(c < 97 || c > 102) {
                        return false;
                    }
                }
            }

        }

        return true;
    }
    // A hex WEP key has 10, 26 or 58 hex digits
    private boolean isWepKey(String wepKey) {
        int len = wepKey.length();
        // Length is checked before the characters. For example, "0123456789" passes as 10 hex
        // digits, while a 13-character passphrase fails and is later stored in quotes by
        // createConfiguration.
        return len != 10 && len != 26 && len != 58?false:this.isHexKey(wepKey);
    }
    // Disables every saved network unless keepEnabled is set
    public void disableSavedNetworks(boolean keepEnabled) {
        List<WifiConfiguration> wifiConfigs = this.wifiManager.getConfiguredNetworks();
        if(wifiConfigs != null && !wifiConfigs.isEmpty()) {
            Iterator iterator = wifiConfigs.iterator();

            while(true) {
                WifiConfiguration config;
                // While keepEnabled is true, this inner loop consumes every config without
                // disabling any and then returns. When it is false, each config's networkId goes
                // to disableNetwork in turn.
                do {
                    if(!iterator.hasNext()) {
                        return;
                    }

                    config = (WifiConfiguration)iterator.next();
                } while(keepEnabled);
                this.wifiManager.disableNetwork(config.networkId);
            }
        }
    }
    /**
     * Wraps ssid in double quotes and returns the first configured network whose SSID equals the
     * result. For example, MyNet matches a stored "MyNet" with its quotes. It returns null when
     * the list is null or empty, or when nothing matches.
     */
    public WifiConfiguration findConfigBySsid(String ssid) {
        List<WifiConfiguration> existingConfigs = this.wifiManager.getConfiguredNetworks();
        if(existingConfigs != null && !existingConfigs.isEmpty()) {
            Iterator iterator = existingConfigs.iterator();

            while(iterator.hasNext()) {
                WifiConfiguration existingConfig = (WifiConfiguration)iterator.next();
                if(("\"" + ssid + "\"").equals(existingConfig.SSID)) {
                    return existingConfig;
                }
            }
        }

        return null;
    }
    /**
     * Compares deviceSsid verbatim with each stored SSID, so the caller must add the quotes
     * itself, as connect does. A null deviceSsid makes the inner loop skip every entry, so nothing
     * is removed. Every matching entry is handled, not only the first.
     */
    public void removeNetwork(String deviceSsid) {
        List<WifiConfiguration> existingConfigs = this.wifiManager.getConfiguredNetworks();
        if(existingConfigs != null && !existingConfigs.isEmpty()) {
            Iterator iterator = existingConfigs.iterator();

            while(true) {
                WifiConfiguration existingConfig;
                String ssid;
                do {
                    do {
                        if(!iterator.hasNext()) {
                            return;
                        }

                        existingConfig = (WifiConfiguration)iterator.next();
                        ssid = existingConfig.SSID;
                    } while(deviceSsid == null);
                } while(!deviceSsid.equals(ssid));

                // For each match, the network is removed and disabled by id and the configuration
                // is saved. The log line follows whatever these calls return.
                this.wifiManager.removeNetwork(existingConfig.networkId);
                this.wifiManager.disableNetwork(existingConfig.networkId);
                this.wifiManager.saveConfiguration();
                Logger.error("remove " + ssid + " success");
            }

        }
    }
    /**
     * Returns null only when wifiManager is null. Otherwise it takes the first scan result whose
     * SSID equals ssid exactly (scan results carry it unquoted) and whose capabilities are
     * non-empty. A match with empty capabilities is skipped and the search goes on. If nothing
     * matches, the result is WIFICIPHER_INVALID.
     */
    public WifiCipher getSecurityType(String ssid) {
        if(this.wifiManager == null) {
            return null;
        } else {
            List<ScanResult> wifiList = this.wifiManager.getScanResults();
            Iterator iterator = wifiList.iterator();

            while(iterator.hasNext()) {
                ScanResult scanResult = (ScanResult)iterator.next();
                String scanResultSsid = scanResult.SSID;
                if(!TextUtils.isEmpty(scanResultSsid) && scanResultSsid.equals(ssid)) {
                    String capabilities = scanResult.capabilities;
                    if(!TextUtils.isEmpty(capabilities)) {
                        // The order of these checks gives WPA precedence over WEP, and WEP over no
                        // password. For example, "[WPA2-PSK-CCMP][ESS]" contains WPA and yields
                        // WIFICIPHER_WPA, while "[ESS]" yields WIFICIPHER_NOPASS.
                        if(!capabilities.contains("WPA") && !capabilities.contains("wpa")) {
                            if(!capabilities.contains("WEP") && !capabilities.contains("wep")) {
                                return WifiCipher.WIFICIPHER_NOPASS;
                            }

                            return WifiCipher.WIFICIPHER_WEP;
                        }

                        return WifiCipher.WIFICIPHER_WPA;
                    }
                }
            }

            return WifiCipher.WIFICIPHER_INVALID;
        }
    }
    public static boolean isNetworkAvailable(Context context) {
        // Checks the active network of any type, not only Wi-Fi, and returns false when no network
        // is active.
        ConnectivityManager connect = (ConnectivityManager)context.getSystemService("connectivity");
        NetworkInfo info = connect.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    public WifiConfiguration createConfiguration(String SSID, String Password, WifiHelper.WifiCipher Type) {
        WifiConfiguration config = new WifiConfiguration();
        // All five bitsets are cleared first, so each branch below sets only its own bits.
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();
        config.SSID = "\"" + SSID + "\"";
        // NOPASS and WEP both set key-management bit 0, and WPA sets bit 1. WIFICIPHER_INVALID or
        // null matches no branch, so the config comes back with only the quoted SSID set.
        if(Type == WifiHelper.WifiCipher.WIFICIPHER_NOPASS) {
            config.allowedKeyManagement.set(0);
        } else if(Type == WifiHelper.WifiCipher.WIFICIPHER_WEP) {
            // An empty or null WEP password leaves wepKeys[0] unset, but the auth and key bits are
            // still set. A valid hex key is stored raw; any other password is wrapped in quotes,
            // so abc12 becomes "abc12".
            if(!TextUtils.isEmpty(Password)) {
                if(this.isWepKey(Password)) {
                    config.wepKeys[0] = Password;
                } else {
                    config.wepKeys[0] = "\"" + Password + "\"";
                }
            }

            config.allowedAuthAlgorithms.set(0);
            config.allowedAuthAlgorithms.set(1);
            config.allowedKeyManagement.set(0);
            config.wepTxKeyIndex = 0;
        } else if(Type == WifiHelper.WifiCipher.WIFICIPHER_WPA) {
            // No null check is made here, so a null Password becomes the text null inside quotes.
            config.preSharedKey = "\"" + Password + "\"";
            config.allowedAuthAlgorithms.set(0);
            config.allowedGroupCiphers.set(2);
            config.allowedGroupCiphers.set(3);
            config.allowedKeyManagement.set(1);
            config.allowedPairwiseCiphers.set(1);
            config.allowedPairwiseCiphers.set(2);
            config.allowedProtocols.set(1);
            config.allowedProtocols.set(0);
            config.status = 2;
        }

        return config;
    }

    public String getIpAddress() {
        if(this.wifiManager == null) {
            return "";
        } else {
            // The int comes from the current connection info. If IpUtils.intToInetAddress gives
            // null, the result is an empty string instead of an address.
            int ip = this.wifiManager.getConnectionInfo().getIpAddress();
            InetAddress inetAddress = IpUtils.intToInetAddress(ip);
            return inetAddress == null?"":inetAddress.getHostAddress();
        }
    }
    public String getSsid(Context context) {
        String s = "";
        String s2;
        if(this.wifiManager == null) {
            s2 = "";
        } else {
            s2 = this.wifiManager.getConnectionInfo().getSSID();
        }

        // The connection-info SSID is preferred unless it is empty or the literal "<unknown
        // ssid>". In that case the active network's extra info is used. Either source has its
        // first and last characters cut off, so "Home" in quotes becomes Home. If neither source
        // yields text, the result is an empty string.
        if(!TextUtils.isEmpty(s2) && !"<unknown ssid>".equals(s2)) {
            // Strip the surrounding quotes
            s = s2.substring(1, s2.length() - 1);
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
            if(ni != null) {
                String extraInfo = ni.getExtraInfo();
                if(!TextUtils.isEmpty(extraInfo)) {
                    s = extraInfo.substring(1, extraInfo.length() - 1);
                }
            }
        }

        Logger.error("获取连接ssid " + s);
        return s;
    }
    public boolean connect(String SSID, String Password, WifiHelper.WifiCipher Type) {
        // removeNetwork gets the SSID already quoted, while findConfigBySsid adds its own quotes,
        // so both compare against the same stored form.
        this.removeNetwork("\"" + SSID + "\"");
        WifiConfiguration tempConfig = this.findConfigBySsid(SSID);
        int netID;
        if(tempConfig == null) {
            Logger.error("connect new wifi" + SSID);
            WifiConfiguration config = this.createConfiguration(SSID, Password, Type);
            // A new config is added, enabled with other networks disabled, saved, and then
            // reconnect is called. The boolean returned is the result of enableNetwork alone.
            netID = this.wifiManager.addNetwork(config);
            boolean result = this.wifiManager.enableNetwork(netID, true);
            this.wifiManager.saveConfiguration();
            this.wifiManager.reconnect();
            return result;
        } else {
            Logger.error("connect old wifi" + SSID);
            // A found config is reset to the same open settings as the NOPASS branch of
            // createConfiguration, so Password and Type are not used on this path.
            tempConfig.allowedAuthAlgorithms.clear();
            tempConfig.allowedGroupCiphers.clear();
            tempConfig.allowedKeyManagement.clear();
            tempConfig.allowedPairwiseCiphers.clear();
            tempConfig.allowedProtocols.clear();
            tempConfig.SSID = "\"" + SSID + "\"";
            tempConfig.allowedKeyManagement.set(0);
            netID = tempConfig.networkId;
            // When networkId is -1, the config is passed to addNetwork and the returned id is
            // enabled instead. Unlike the new-config path, this path neither saves nor reconnects.
            if(netID == -1) {
                netID = this.wifiManager.addNetwork(tempConfig);
            }

            return this.wifiManager.enableNetwork(netID, true);
        }
    }
}
