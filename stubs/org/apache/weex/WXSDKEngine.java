// Stand-in for the Weex SDK (not served): the engine's storage adapter, which keeps items in memory for this process,
// and the app's native modules, kept by the name pages call them by.
package org.apache.weex;

import org.apache.weex.appfram.storage.IWXStorageAdapter;
import org.apache.weex.common.WXModule;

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

    private static final Map<String, Class<? extends WXModule>> MODULES = new ConcurrentHashMap<>();

    public static IWXStorageAdapter getIWXStorageAdapter() {
        return STORAGE;
    }

    public static boolean registerModule(String moduleName, Class<? extends WXModule> moduleClass) {
        if (moduleName == null || moduleClass == null) {
            return false;
        }
        MODULES.put(moduleName, moduleClass);
        return true;
    }
}
