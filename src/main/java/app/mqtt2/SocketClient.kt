/*
 * Manages one TCP connection at a time to a device, whose frames carry a four-byte big-endian
 * length prefix. connect closes any earlier session, opens a new one with an action adapter, and
 * connects on a pool thread; once connected, the adapter sends an auth message. Each inbound frame
 * is decrypted and parsed as a JSON command list. The first message's from_name becomes
 * remoteName, which drives the heartbeat and addresses outgoing commands. A frame that does not
 * parse is saved as a .tar file and reported through the listener.
 */
package app.mqtt2

import android.content.Context
import android.os.Environment
import android.text.TextUtils
import app.device.util.DeviceUtils
import app.device.util.ThreadPools
import app.log.Logger
import app.mqtt.OperationListener
import app.util.FileSaver
import cn.pelnovik.veniimqtt.command.NativeCommandMessage
import cn.pelnovik.veniimqtt.entity.SendSocketData
import cn.pelnovik.veniimqtt.entity.DraletroNetDevice
import cn.pelnovik.veniimqtt.socket.AuthBean
import com.alibaba.fastjson.JSON
import com.xuhao.didi.core.pojo.OriginalData
import com.xuhao.didi.core.protocol.IReaderProtocol
import com.xuhao.didi.socket.client.sdk.OkSocket
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager
import com.xuhao.didi.socket.client.sdk.client.connection.NoneReconnect
import java.io.File
import java.nio.ByteOrder

object SocketClient {

    /**
     * connectionManager and socketAdapter belong to the current session and are replaced on every
     * connect.
     */
    private var connectionManager: IConnectionManager? = null
    private var socketAdapter: SocketActionAdapter? = null
    var connectListener: OperationListener? = null
        private set
    /**
     * Cleared on connect and disconnect, so the first decoded message of each connection sets it.
     */
    var remoteName = ""
        private set

    private var appContext: Context? = null


    private fun createReaderProtocol(): IReaderProtocol {
        return object : IReaderProtocol {
            override fun getHeaderLength(): Int {
                return 4
            }

            // 4字节大端长度头
            override fun getBodyLength(header: ByteArray, byteOrder: ByteOrder?): Int {
                // Each byte is masked to 0..255 before shifting so sign extension cannot corrupt
                // the length; header 00 00 01 02 gives 258.
                return ((header[0].toInt() and 0xff shl 24) or (header[1].toInt() and 0xff shl 16) or (
                        header[2].toInt() and 0xff shl 8) or (header[3].toInt() and 0xff)
                        )
            }
        }
    }

    fun connect(context: Context, device: DraletroNetDevice, socketPort: Int, connectListener: OperationListener) {
        this.appContext = context
        this.connectListener = connectListener
        this.remoteName = ""
        Logger.error("log  前断开上次连接连接")
        // Closes the previous session and unregisters its adapter before the fields are
        // overwritten and the references are lost.
        connectionManager?.disconnect()
        if (socketAdapter != null) connectionManager?.unRegisterReceiver(socketAdapter)
        var conInfo = ConnectionInfo(device.addr, socketPort)
        connectionManager = OkSocket.open(conInfo)
        // Throws if the device has no auth, after the previous connection has already been closed.
        val auth = device.auth!!
        socketAdapter = createActionAdapter(auth)
        connectionManager?.registerReceiver(socketAdapter)
        val options = connectionManager?.option
        val builder = OkSocketOptions.Builder(options)
        // Five-second connect timeout, no automatic reconnect, the length-prefix reader, and a
        // 20-second heartbeat interval.
        builder.setConnectTimeoutSecond(5)
        builder.setReconnectionManager(NoneReconnect())
        builder.setReaderProtocol(createReaderProtocol())
        builder.setPulseFrequency(20 * 1000L)
        // Applying the options and connecting run on the pool thread, so connect returns before
        // the socket is open.
        ThreadPools.getExecutor().execute {
            connectionManager?.option(builder.build())
            Logger.error("log  开始连接 " + device.mac)
            connectionManager?.connect()
        }
    }


    private fun createActionAdapter(auth: String): SocketActionAdapter {
        return object : SocketActionAdapter() {
            override fun onSocketConnectionSuccess(context: ConnectionInfo?, action: String?) {
                // Authentication is the first thing sent; handleData reports success only when a
                // message with id 67 comes back.
                val authJson = JSON.toJSONString(AuthBean(67, auth))
                Logger.error("log " + "socket 连接成功,准备验证中.." + authJson)
                connectionManager?.send(SendSocketData(authJson))
            }

            override fun onSocketDisconnection(context: ConnectionInfo?, action: String?, e: Exception?) {
                // Disconnect and failure both unregister the adapter and report through the
                // listener captured at connect.
                if (socketAdapter != null) connectionManager?.unRegisterReceiver(socketAdapter)
                Logger.error("log socket 连接断开:" + remoteName + " exception:" + e?.message)
                connectListener?.onCancel()
            }

            override fun onSocketConnectionFailed(context: ConnectionInfo?, action: String?, e: Exception?) {
                if (socketAdapter != null) connectionManager?.unRegisterReceiver(socketAdapter)
                Logger.error("log " + "连接socket失败：${e?.cause}")
                connectListener?.onFailure("log " + "连接socket失败：${e?.cause}")
            }

            override fun onSocketReadResponse(context: ConnectionInfo?, action: String?, data: OriginalData?) {
                super.onSocketReadResponse(context, action, data)
                try {
                    // Passes the current remoteName; this catch sees whatever escapes handleData,
                    // including failures while saving a file.
                    handleData(data, remoteName)
                } catch (e: java.lang.Exception) {
                    Logger.error("log " + " 解析数据错误")
                }
            }
        }
    }

    fun sendCommand(cmd: Int) {
        // Relies on remoteName, which stays empty until the device has sent its first message.
        val encodeMsg = CommandEncoder.instance.encode(intArrayOf(cmd), remoteName)
        if (TextUtils.isEmpty(encodeMsg)) return
        try {
            Logger.error("log tcp 发送消息为" + encodeMsg)
            connectionManager?.send(SendSocketData(encodeMsg))
        } catch (e: java.lang.Exception) {
            Logger.error("log " + "socket发送消息失败:" + e.message)
        }
    }

    private fun handleData(response: OriginalData?, remoteName: String?) {
        try {
            val result = DeviceUtils.decryptBytes(response?.bodyBytes!!)
            val commandList: MutableList<NativeCommandMessage> = JSON.parseArray(result, NativeCommandMessage::class.java)
            Logger.error("log $result")
            for (message in commandList) {
                // remoteName is empty only until the first message, so the pulse packet is set and
                // pulse() started once per connection.
                if (TextUtils.isEmpty(this.remoteName)) {
                    // 记录远程标识，用于发送自定义心跳,只保存一次
                    this.remoteName = message.from_name
                    connectionManager?.pulseManager?.setPulseSendable(PulsePacket(this.remoteName))
                    // 触发开始心跳
                    connectionManager?.pulseManager?.pulse()
                }
                when (message.id) {
                //心跳响应
                    66 -> connectionManager?.pulseManager?.feed()
                //验证通过回调
                    67 -> {
                        Logger.error("log " + "socket 验证成功")
                        connectListener?.onSuccess()
                    }
                }
            }
        } catch (ex: Exception) {
            Logger.error("log " + "get success ")
            // The return inside the inline apply leaves handleData, so an empty body writes no
            // file.
            response?.apply {
                if (bodyBytes?.size == 0) return
            }
            if (null == response || null == appContext) {
                return
            }
            // A body that is not a JSON command list is treated as file data, named after the
            // remoteName parameter.
            val baseDir = appContext?.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
            val file = File(baseDir, "$remoteName.tar")
            // The canonical-path check rejects a remoteName with separators or ".." that would
            // place the file outside baseDir.
            if (!isInsideDir(baseDir, file)) {
                Logger.error("log " + "文件路径无效: " + remoteName)
                return
            }
            // An existing file of the same name is deleted so the new data replaces it.
            if (file.exists()) file.delete()

            val filePath = file.absolutePath
            FileSaver.writeBytes(filePath, response.bodyBytes ?: throw NullPointerException())
            connectListener?.onResult(filePath, remoteName)
        }
    }


    private fun isInsideDir(dir: File?, file: File): Boolean {
        // A null dir falls back to the working directory; the trailing separator stops a sibling
        // such as "DocumentsX" matching "Documents".
        val basePath = (dir ?: File("")).canonicalPath
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        return file.canonicalPath.startsWith(prefix)
    }

    fun disconnect() {
        // Clearing remoteName lets the next connection record its device name and start its
        // heartbeat again.
        remoteName = ""
        connectionManager?.disconnect()
        if (socketAdapter != null) connectionManager?.unRegisterReceiver(socketAdapter)
    }


}
