// Stand-in for the Alipay SDK (not served): authorises nothing; every sign-in ends as cancelled by the user (resultStatus 6001).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

    private static volatile String resultStatus = "6001";

    public AuthTask(Activity activity) {
    }

    // Only a test in this package can change the answer.
    static void setResultStatusForTest(String status) {
        resultStatus = status;
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", "");
        return result;
    }
}
