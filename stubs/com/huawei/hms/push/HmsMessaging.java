// Stand-in for HMS Push (not served): keeps the subscribed topics in memory; nothing leaves the app.
package com.huawei.hms.push;

import android.content.Context;

import com.huawei.hms.common.ApiException;

import java.util.LinkedHashSet;
import java.util.Set;

public class HmsMessaging {

    private static final HmsMessaging INSTANCE = new HmsMessaging();

    private final Set<String> topics = new LinkedHashSet<>();

    public static HmsMessaging getInstance(Context context) {
        return INSTANCE;
    }

    public synchronized void subscribe(String topic) throws ApiException {
        topics.add(topic);
    }

    public synchronized void unsubscribe(String topic) throws ApiException {
        topics.remove(topic);
    }
}
