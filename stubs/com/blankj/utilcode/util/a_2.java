// Stand-in for AndroidUtilCode (served jar lacks the called members): whether Wi-Fi is on (NetworkUtils.getWifiEnabled).
package com.blankj.utilcode.util;

import android.content.Context;
import android.net.wifi.WifiManager;

public class a_2 {

    public static boolean a() {
        WifiManager manager = (WifiManager) d_2.a().getSystemService(Context.WIFI_SERVICE);
        return manager != null && manager.isWifiEnabled();
    }
}
