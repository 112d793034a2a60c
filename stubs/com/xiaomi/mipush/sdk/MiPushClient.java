// Stand-in for Xiaomi MiPush (not served): keeps aliases and topics in memory; nothing leaves the app.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MiPushClient {

    static final Set<String> ALIASES = new LinkedHashSet<>();
    static final Set<String> TOPICS = new LinkedHashSet<>();

    public static List<String> getAllTopic(Context context) {
        synchronized (TOPICS) {
            return new ArrayList<>(TOPICS);
        }
    }

    public static void subscribe(Context context, String topic, String category) {
        synchronized (TOPICS) {
            TOPICS.add(topic);
        }
    }
}
