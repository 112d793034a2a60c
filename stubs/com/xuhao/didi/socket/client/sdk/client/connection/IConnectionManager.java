// Stand-in for OkSocket (not served): one TCP connection with its options, receivers and heartbeat.
package com.xuhao.didi.socket.client.sdk.client.connection;

import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.socket.client.impl.client.PulseManager;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;

public interface IConnectionManager {

    void connect();

    void disconnect();

    void registerReceiver(SocketActionAdapter receiver);

    void unRegisterReceiver(SocketActionAdapter receiver);

    OkSocketOptions getOption();

    IConnectionManager option(OkSocketOptions options);

    IConnectionManager send(ISendable sendable);

    PulseManager getPulseManager();
}
