// Stand-in for the Weex SDK (not served): the engine's storage adapter, which keeps items in memory for this process.
package org.apache.weex;

import org.apache.weex.appfram.storage.IWXStorageAdapter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXSDKEngine {

    private static final IWXStorageAdapter STORAGE = new IWXStorageAdapter() {
        private final Map<String, String> items = new ConcurrentHashMap<>();

        @Override
        public void setItem(String key, String value, OnResultReceivedListener listener) {
            Map<String, Object> result = new HashMap<>();
            if (key == null || value == null) {
                result.put("result", "failed");
                result.put("data", "invalid_param");
            } else {
                items.put(key, value);
                result.put("result", "success");
                result.put("data", "undefined");
            }
            if (listener != null) {
                listener.onReceived(result);
            }
        }
    };

    public static IWXStorageAdapter getIWXStorageAdapter() {
        return STORAGE;
    }
}
