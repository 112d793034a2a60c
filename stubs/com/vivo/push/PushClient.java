// Stand-in for vivo push (not served): keeps the alias and topics in memory; nothing leaves the app.
package com.vivo.push;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PushClient {

    private static final PushClient INSTANCE = new PushClient();

    private final Set<String> topics = new LinkedHashSet<>();
    private String alias;

    public static PushClient getInstance(Context context) {
        return INSTANCE;
    }

    public synchronized String getAlias() {
        return alias;
    }

    public void unBindAlias(String alias, IPushActionListener listener) {
        synchronized (this) {
            if (alias != null && alias.equals(this.alias)) {
                this.alias = null;
            }
        }
        // The listener is called at once on the calling thread and always with 0; the vivo client
        // answers later, once its server replies, and can report other codes.
        done(listener);
    }

    public synchronized List<String> getTopics() {
        return new ArrayList<>(topics);
    }

    public void setTopic(String topic, IPushActionListener listener) {
        synchronized (this) {
            topics.add(topic);
        }
        done(listener);
    }

    public void delTopic(String topic, IPushActionListener listener) {
        synchronized (this) {
            topics.remove(topic);
        }
        done(listener);
    }

    private static void done(IPushActionListener listener) {
        if (listener != null) {
            listener.onStateChanged(0);
        }
    }
}
