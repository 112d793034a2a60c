/*
 * Runs one background thread that broadcasts a UDP discovery word to port 9000, chosen from the
 * stored default device's version. The thread repeats every 20 seconds while that device is
 * UDP-online and every 5 seconds otherwise. setEnabled() mutes the loop's sends without stopping
 * the loop. setSocket() must first supply an open DatagramSocket, or each send is skipped without
 * notice. All state lives in the companion and is shared by the single instance.
 */
package app.udp

import android.text.TextUtils
import app.db.repo.DeviceRepository
import app.device.util.DeviceUtils
import app.log.Logger
import com.orhanobut.hawk.Hawk
import com.jalrorel.db.table.Device
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.NetworkInterface
import java.util.Enumeration

/*
* 设备发现 UDP 消息, 广播消息
*
* */
class DiscoverySender private constructor() : Thread() {

    companion object {

        private var socket: DatagramSocket? = null
        private var enabled = true
        private var started = false

        val instance = DiscoverySender()
    }

    fun setEnabled(mode: Boolean) {
        enabled = mode
    }

    // 发送命令

    fun sendDiscovery() {
        // A host set in the draletro.robot.host system property takes precedence over the first
        // broadcast address found on the interfaces.
        val broadcastAddress = System.getProperty("draletro.robot.host") ?: getBroadcastAddress()

        if (TextUtils.isEmpty(broadcastAddress)) {
            Logger.error("XXXXXXXXXXXXXXX ip is null")
            return}

        val address = InetAddress.getByName(broadcastAddress)

        if (address == null) {
            Logger.error("XXXXXXXXXXXXXXX address is null")
            return}

        // With no stored default device id (-1), or no matching row, nothing is sent.
        var rowId: Long = Hawk.get("default_device_id", -1L)
        if (rowId == (-1L)){ return}

        var device = DeviceRepository.getInstance().findByRowId(rowId, Device::class.java)

        if (device == null) return

        // Strips every v and V, so "V0.8.5" becomes "0.8.5" before the comparison.
        var version = device.version.replace("v", "").replace("V", "")
        var flag = ""
        // Versions after 0.8.0 up to and including 0.8.19 get "n1_find". 0.8.0 itself and later
        // versions get "jalrorel_find".
        if (VersionUtil.compareVersion(version, "0.8.19") <= 0 && VersionUtil.compareVersion(version, "0.8.0") > 0) {
            flag = "n1_find"
        } else {
            flag = "jalrorel_find"
        }

        val bytes = flag.toByteArray()
        val pkt = DatagramPacket(bytes, bytes.size, address, 9000)
        if (socket != null && !socket!!.isClosed) {

            try {
                socket!!.send(pkt)
                Logger.error("udp 心跳检测，data: %s", flag)
            } catch (e: Exception) {

                e.printStackTrace()
            }
        }
    }

    override fun run() {
        try {
            while (true) {
                if (enabled) {
                    try {
                        // Errors from a single send are caught here, so the loop keeps going.
                        sendDiscovery()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                // The device is looked up again on each pass, so the interval follows its current
                // UDP status.
                var rowId: Long =
                    Hawk.get("default_device_id", -1L)

                if (rowId != -1L) {
                    var device = DeviceRepository.getInstance().findByRowId(rowId, Device::class.java)
                    if (device != null && DeviceUtils.isUdpOnline(device)){
                        Thread.sleep(20000)
                    } else {
                        Thread.sleep(5000)
                    }
                } else {
                    Thread.sleep(5000)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.error("send error " + e.cause + " \n " + e.message)


            // Any exception reaching here, such as an interrupted sleep or a failed lookup, ends
            // the loop for good. startSending() never starts the thread a second time.
            enabled = false

        }

    }

    fun setSocket(socket: DatagramSocket) {
        DiscoverySender.socket = socket
    }

    /**
     * Thread.start() may run only once. Later calls send one discovery on the caller's thread
     * instead, and that path ignores enabled.
     */
    fun startSending() {
        if (started == false){
            started = true
            this.start()
        } else {
            sendDiscovery()
        }
    }

    fun getBroadcastAddress(): String {
        var broadcastAddress = ""

        val networkInterfaces: Enumeration<NetworkInterface>? = NetworkInterface.getNetworkInterfaces()
        networkInterfaces?.let {
            while (it.hasMoreElements()) {
                val networkInterface = it.nextElement()
                // 跳过回环接口，返回第一个带广播地址的接口地址
                if (!networkInterface.isLoopback) {
                    for (i in networkInterface.interfaceAddresses) {

                        if (i.getBroadcast() != null) {
                            // The broadcast InetAddress has no host name, so its text starts with
                            // "/", which substring(1) drops. If no non-loopback interface has a
                            // broadcast address, an empty string is returned.
                            broadcastAddress = i.broadcast.toString()

                            return broadcastAddress.substring(1)
                        }
                    }
                }
            }
        }

        return broadcastAddress
    }

}
