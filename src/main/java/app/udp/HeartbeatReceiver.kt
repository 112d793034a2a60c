/*
 * Runs one background thread that waits for UDP datagrams on the socket given to setup(). Each
 * datagram is parsed as JSON into a DraletroNetDevice, stamped with the sender's IP and passed to
 * heartCallback with status 2. setup() must come before startReceiving(). While enabled is false,
 * the loop only sleeps.
 */
package app.udp

import android.text.TextUtils
import app.log.Logger
import app.mqtt.DeviceListener
import cn.pelnovik.veniimqtt.entity.DraletroNetDevice
import com.google.gson.Gson
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.nio.charset.Charset

/*
* UDP 心跳检测接收
* */
class HeartbeatReceiver private constructor() : Thread(){
    companion object {

        private var socket: DatagramSocket? = null
        lateinit var heartCallback: DeviceListener
        private var enabled = true
        private var started = false

        val instance = HeartbeatReceiver()
    }

    private fun receivePacket() {
        // 在接收包之前声明一个DatagramPacket指针
        val buf = ByteArray(1024)
        // receive() cuts any datagram longer than 1024 bytes to that size.
        val pkt = DatagramPacket(buf, buf.size)

        // 前置校验
        if (socket == null || socket!!.isClosed) {
            return
        } else {
            try {
                // 接收UDP包
                socket!!.receive(pkt)

                // 用字节指针声明一个变量
                val buffer = pkt.data
                // 获取大小
                val length = pkt.length
                // 将数据转成字符串
                val utf8 = Charset.forName("utf-8")

                val deviceResp = String(buffer, pkt.offset, length, utf8)

                if (!TextUtils.isEmpty(deviceResp)) {
                    Logger.error("收到 udp $deviceResp")
                    var cn = Gson()
                        .fromJson(deviceResp, DraletroNetDevice::class.java)
                    // 通过pkt.getAddress()获取到发送设备的IP地址
                    cn.addr = pkt.address.toString().replace("/", "")

                    // A packet that arrives after disabling is parsed but dropped.
                    if (!enabled) return
                    heartCallback.onDeviceStatus(cn, 2)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    fun setup(socket: DatagramSocket, heartCallback: DeviceListener) {
        HeartbeatReceiver.socket = socket
        HeartbeatReceiver.heartCallback = heartCallback
    }

    override fun run() {
        while (true) {
            if (enabled) receivePacket()
            // Pauses 500 ms after each packet or idle check.
            Thread.sleep(500)
        }
    }

    fun startReceiving() {
        if (!started){
            started = true
            this.start()
        }
    }

    fun setEnabled(enable: Boolean) {
        enabled = enable
    }

}
