// Stand-in for OkSocket (not served): connection callbacks, delivered on the main looper.
package com.xuhao.didi.socket.client.sdk.client.action;

import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;

public abstract class SocketActionAdapter {

    public void onSocketConnectionSuccess(ConnectionInfo info, String action) {
    }

    public void onSocketConnectionFailed(ConnectionInfo info, String action, Exception e) {
    }

    // e is null when the app itself disconnected.
    public void onSocketDisconnection(ConnectionInfo info, String action, Exception e) {
    }

    public void onSocketReadResponse(ConnectionInfo info, String action, OriginalData data) {
    }
}
