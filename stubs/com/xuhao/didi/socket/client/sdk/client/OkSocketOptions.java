// Stand-in for OkSocket (not served): connection options (timeout, frame reader, heartbeat period).
package com.xuhao.didi.socket.client.sdk.client;

import com.xuhao.didi.core.protocol.IReaderProtocol;
import com.xuhao.didi.socket.client.sdk.client.connection.NoneReconnect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class OkSocketOptions {

    private int connectTimeoutSecond = 3;
    private long pulseFrequency = 5 * 1000L;
    private int pulseFeedLoseTimes = 5;
    private ByteOrder readByteOrder = ByteOrder.BIG_ENDIAN;
    private IReaderProtocol readerProtocol = new IReaderProtocol() {
        // A 4-byte length header, read in the given byte order.
        @Override
        public int getHeaderLength() {
            return 4;
        }

        @Override
        public int getBodyLength(byte[] header, ByteOrder byteOrder) {
            return ByteBuffer.wrap(header).order(byteOrder).getInt();
        }
    };
    /**
     * The default reconnection policy in this stub never reconnects, unlike the library, whose
     * default options use its DefaultReconnectManager.
     */
    private NoneReconnect reconnectionManager = new NoneReconnect();

    private OkSocketOptions() {
    }

    public static OkSocketOptions getDefault() {
        return new OkSocketOptions();
    }

    public int getConnectTimeoutSecond() {
        return connectTimeoutSecond;
    }

    public long getPulseFrequency() {
        return pulseFrequency;
    }

    public int getPulseFeedLoseTimes() {
        return pulseFeedLoseTimes;
    }

    public ByteOrder getReadByteOrder() {
        return readByteOrder;
    }

    public IReaderProtocol getReaderProtocol() {
        return readerProtocol;
    }

    public NoneReconnect getReconnectionManager() {
        return reconnectionManager;
    }

    public static class Builder {

        private final OkSocketOptions options = new OkSocketOptions();

        public Builder(OkSocketOptions from) {
            if (from != null) {
                options.connectTimeoutSecond = from.connectTimeoutSecond;
                options.pulseFrequency = from.pulseFrequency;
                options.pulseFeedLoseTimes = from.pulseFeedLoseTimes;
                options.readByteOrder = from.readByteOrder;
                options.readerProtocol = from.readerProtocol;
                options.reconnectionManager = from.reconnectionManager;
            }
        }

        public Builder setConnectTimeoutSecond(int seconds) {
            options.connectTimeoutSecond = seconds;
            return this;
        }

        public Builder setReconnectionManager(NoneReconnect manager) {
            options.reconnectionManager = manager;
            return this;
        }

        public Builder setReaderProtocol(IReaderProtocol protocol) {
            options.readerProtocol = protocol;
            return this;
        }

        public Builder setPulseFrequency(long millis) {
            options.pulseFrequency = millis;
            return this;
        }

        public OkSocketOptions build() {
            OkSocketOptions built = new OkSocketOptions();
            built.connectTimeoutSecond = options.connectTimeoutSecond;
            built.pulseFrequency = options.pulseFrequency;
            built.pulseFeedLoseTimes = options.pulseFeedLoseTimes;
            built.readByteOrder = options.readByteOrder;
            built.readerProtocol = options.readerProtocol;
            built.reconnectionManager = options.reconnectionManager;
            return built;
        }
    }
}
