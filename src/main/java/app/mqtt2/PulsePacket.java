/*
 * Heartbeat packet for the socket library. parse encodes the stored payload under command id 0x42
 * with the current time, encrypts the result, and frames its bytes behind a 4-byte big-endian
 * length.
 */
package app.mqtt2;

import app.device.util.DeviceUtils;

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public class PulsePacket implements IPulseSendable {

    private String payload;


    public PulsePacket(String payload) {
        this.payload = payload;
    }

    @Override
    public byte[] parse() {
        String msg = DeviceUtils.encryptSafe(CommandEncoder.Companion.getInstance().encodeWithContent(new int[]{0x42},payload, System.currentTimeMillis()));
        byte[] body = msg.getBytes(Charset.defaultCharset());
        int length = body.length;
        // 4字节大端长度头 + 内容
        ByteBuffer bb = ByteBuffer.allocate(length + 4);
        bb.order(ByteOrder.BIG_ENDIAN);
        // The length counts only the body, so a 10-byte body yields 14 bytes that begin 00 00 00
        // 0A.
        bb.putInt(length);
        bb.put(body);
        return bb.array();
    }


}
