// Stand-in for Xiaomi MiPush (not served): alias and topic calls on the same in-memory state as MiPushClient.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class l {

    // getAllAlias
    public static List<String> j(Context context) {
        synchronized (MiPushClient.ALIASES) {
            return new ArrayList<>(MiPushClient.ALIASES);
        }
    }

    // unsetAlias
    public static void g(Context context, String alias, String category) {
        synchronized (MiPushClient.ALIASES) {
            MiPushClient.ALIASES.remove(alias);
        }
    }

    // getAllTopic
    public static List<String> k(Context context) {
        return MiPushClient.getAllTopic(context);
    }

    // unsubscribe
    public static void h(Context context, String topic, String category) {
        synchronized (MiPushClient.TOPICS) {
            MiPushClient.TOPICS.remove(topic);
        }
    }
}
