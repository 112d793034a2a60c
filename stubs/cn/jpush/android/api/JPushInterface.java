// Stand-in for JPush (not served): keeps the device's tags in memory; nothing leaves the app.
package cn.jpush.android.api;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

    private static final Set<String> TAGS = new LinkedHashSet<>();

    public static void setTags(Context context, int sequence, Set<String> tags) {
        synchronized (TAGS) {
            TAGS.clear();
            TAGS.addAll(tags);
        }
    }

    public static void cleanTags(Context context, int sequence) {
        synchronized (TAGS) {
            TAGS.clear();
        }
    }

    // No alias can be set through this stand-in, so there is none to delete.
    public static void deleteAlias(Context context, int sequence) {
    }
}
