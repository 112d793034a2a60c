/*
 * Turns a string into a socket frame. The string is encrypted, turned into bytes with the
 * platform's default charset and prefixed with its byte count, so a 10-byte payload becomes 14
 * bytes that start 00 00 00 0A.
 */
package cn.pelnovik.veniimqtt.entity;

import app.device.util.DeviceUtils;

import com.xuhao.didi.core.iocore.interfaces.ISendable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SendSocketData implements ISendable {
    private String data;

    public SendSocketData(String data) {
        this.data = data;
    }

    public byte[] parse() {
        byte[] bytes = DeviceUtils.encryptSafe(this.data).getBytes();
        // Length-prefixed frame: 4-byte big-endian length followed by the payload
        ByteBuffer allocate = ByteBuffer.allocate(bytes.length + 4);
        allocate.order(ByteOrder.BIG_ENDIAN);
        allocate.putInt(bytes.length);
        allocate.put(bytes);
        return allocate.array();
    }
}
