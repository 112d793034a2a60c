// Stand-in for OkSocket (not served): the address a connection manager connects to.
package com.xuhao.didi.socket.client.sdk.client;

public class ConnectionInfo {

    private final String ip;
    private final int port;

    public ConnectionInfo(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ConnectionInfo)) {
            return false;
        }
        ConnectionInfo other = (ConnectionInfo) o;
        return port == other.port && (ip == null ? other.ip == null : ip.equals(other.ip));
    }

    @Override
    public int hashCode() {
        return (ip == null ? 0 : ip.hashCode()) * 31 + port;
    }

    @Override
    public String toString() {
        return ip + ":" + port;
    }
}
