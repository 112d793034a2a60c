// Stand-in for OkSocket (not served): entry point that opens a connection manager for an address.
package com.xuhao.didi.socket.client.sdk;

import com.xuhao.didi.socket.client.impl.client.ConnectionManagerImpl;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;

public class OkSocket {

    private OkSocket() {
    }

    // Each call gives a new, not yet connected manager with the default options.
    public static IConnectionManager open(ConnectionInfo info) {
        return new ConnectionManagerImpl(info, OkSocketOptions.getDefault());
    }
}
