// Stand-in for OkSocket (not served): a TCP client; connects and reads on background threads, calls back on the main looper.
package com.xuhao.didi.socket.client.impl.client;

import android.os.Handler;
import android.os.Looper;

import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.core.protocol.IReaderProtocol;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ConnectionManagerImpl implements IConnectionManager {

    private static final String ACTION_CONNECTION_SUCCESS = "action_connection_success";
    private static final String ACTION_CONNECTION_FAILED = "action_connection_failed";
    private static final String ACTION_DISCONNECTION = "action_disconnection";
    private static final String ACTION_READ_RESPONSE = "action_read_response";

    private final ConnectionInfo info;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<SocketActionAdapter> receivers = new ArrayList<>();
    private final PulseManager pulseManager = new PulseManager(this);
    private volatile OkSocketOptions options;
    private Socket socket;
    private ExecutorService writer;
    private boolean active;

    public ConnectionManagerImpl(ConnectionInfo info, OkSocketOptions options) {
        this.info = info;
        this.options = options;
    }

    @Override
    public void connect() {
        final Socket s;
        synchronized (this) {
            if (active) {
                return;
            }
            active = true;
            s = new Socket();
            socket = s;
            writer = Executors.newSingleThreadExecutor();
        }
        new Thread(() -> {
            try {
                s.connect(new InetSocketAddress(info.getIp(), info.getPort()), options.getConnectTimeoutSecond() * 1000);
            } catch (IOException e) {
                if (close(s)) {
                    // No further attempt is made after a failed connect, where OkSocket's default
                    // reconnection manager retries.
                    dispatch(receiver -> receiver.onSocketConnectionFailed(info, ACTION_CONNECTION_FAILED, e));
                }
                return;
            }
            dispatch(receiver -> receiver.onSocketConnectionSuccess(info, ACTION_CONNECTION_SUCCESS));
            read(s);
        }, "socket-" + info).start();
    }

    private void read(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                IReaderProtocol protocol = options.getReaderProtocol();
                byte[] head = new byte[protocol.getHeaderLength()];
                in.readFully(head);
                int bodyLength = protocol.getBodyLength(head, options.getReadByteOrder());
                if (bodyLength < 0) {
                    throw new IOException("bad body length " + bodyLength);
                }
                // Any non-negative body length is read in full with no upper limit; OkSocket
                // rejects a body above its configured maximum read size.
                byte[] body = new byte[bodyLength];
                in.readFully(body);
                OriginalData data = new OriginalData(head, body);
                dispatch(receiver -> receiver.onSocketReadResponse(info, ACTION_READ_RESPONSE, data));
            }
        } catch (IOException e) {
            if (close(s)) {
                dispatchDisconnection(e);
            }
        }
    }

    @Override
    public void disconnect() {
        disconnect(null);
    }

    void disconnect(Exception reason) {
        Socket s;
        synchronized (this) {
            s = socket;
        }
        if (s != null && close(s)) {
            dispatchDisconnection(reason);
        }
    }

    // Closes s if it is still the current socket; true when this call ended the connection.
    private boolean close(Socket s) {
        synchronized (this) {
            if (socket != s || !active) {
                return false;
            }
            active = false;
            socket = null;
            writer.shutdown();
        }
        pulseManager.stop();
        try {
            s.close();
        } catch (IOException ignored) {
        }
        return true;
    }

    @Override
    public void registerReceiver(SocketActionAdapter receiver) {
        synchronized (receivers) {
            if (receiver != null && !receivers.contains(receiver)) {
                receivers.add(receiver);
            }
        }
    }

    @Override
    public void unRegisterReceiver(SocketActionAdapter receiver) {
        synchronized (receivers) {
            receivers.remove(receiver);
        }
    }

    @Override
    public OkSocketOptions getOption() {
        return options;
    }

    @Override
    public IConnectionManager option(OkSocketOptions options) {
        if (options != null) {
            this.options = options;
        }
        return this;
    }

    // Queued for the writer thread; dropped when not connected.
    @Override
    public IConnectionManager send(ISendable sendable) {
        final Socket s;
        synchronized (this) {
            s = socket;
            if (s == null || !active) {
                return this;
            }
            writer.execute(() -> {
                try {
                    OutputStream out = s.getOutputStream();
                    out.write(sendable.parse());
                    out.flush();
                } catch (IOException e) {
                    if (close(s)) {
                        dispatchDisconnection(e);
                    }
                }
            });
        }
        return this;
    }

    @Override
    public PulseManager getPulseManager() {
        return pulseManager;
    }

    private void dispatchDisconnection(Exception e) {
        dispatch(receiver -> receiver.onSocketDisconnection(info, ACTION_DISCONNECTION, e));
    }

    // Runs on the main looper for the receivers registered at that moment.
    private void dispatch(Callback callback) {
        mainHandler.post(() -> {
            List<SocketActionAdapter> current;
            synchronized (receivers) {
                current = new ArrayList<>(receivers);
            }
            for (SocketActionAdapter receiver : current) {
                callback.call(receiver);
            }
        });
    }

    private interface Callback {
        void call(SocketActionAdapter receiver);
    }
}
