// Stand-in for OkSocket (not served): entry point that opens a connection manager for an address.
package com.xuhao.didi.socket.client.sdk;

import com.xuhao.didi.socket.client.impl.client.ConnectionManagerImpl;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;

import java.util.HashMap;
import java.util.Map;

public class OkSocket {

    private static final Map<ConnectionInfo, IConnectionManager> MANAGERS = new HashMap<>();

    private OkSocket() {
    }

    // As in the library, one manager per address: a later call for the same address gives the same manager.
    public static IConnectionManager open(ConnectionInfo info) {
        synchronized (MANAGERS) {
            IConnectionManager manager = MANAGERS.get(info);
            if (manager == null) {
                manager = new ConnectionManagerImpl(info, OkSocketOptions.getDefault());
                MANAGERS.put(info, manager);
            }
            return manager;
        }
    }
}
