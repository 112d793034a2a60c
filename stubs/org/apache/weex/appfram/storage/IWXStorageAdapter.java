// Stand-in for the Weex SDK (not served): key-value storage shared with Weex pages.
package org.apache.weex.appfram.storage;

import java.util.Map;

public interface IWXStorageAdapter {

    void setItem(String key, String value, OnResultReceivedListener listener);

    interface OnResultReceivedListener {

        void onReceived(Map<String, Object> data);
    }
}
