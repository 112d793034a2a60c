// Stand-in for OkSocket (not served): the reconnection policy that never reconnects (the only one here).
package com.xuhao.didi.socket.client.sdk.client.connection;

public class NoneReconnect {
}
