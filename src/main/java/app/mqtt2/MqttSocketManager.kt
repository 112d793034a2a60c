package app.mqtt2

import android.util.Base64
import app.db.repo.DeviceRepository
import app.device.DeviceManager
import app.device.util.DeviceUtils
import app.device.util.TaskTimer
import app.device.util.ThreadPools
import app.log.Logger
import app.mqtt.ConnectionListener
import app.mqtt.DeviceListener
import app.mqtt.LogListener
import app.mqtt.MessageListener
import app.mqtt.OperationListener
import app.storage.prefs.PreferenceStore
import app.udp.DiscoverySender
import app.udp.HeartbeatReceiver
import cn.pelnovik.veniimqtt.command.NativeCommandMessage
import cn.pelnovik.veniimqtt.config.ConfigValue
import cn.pelnovik.veniimqtt.config.DeviceConfig
import cn.pelnovik.veniimqtt.config.N1Cammand
import cn.pelnovik.veniimqtt.config.NetConfig
import cn.pelnovik.veniimqtt.entity.DraletroNetDevice
import cn.pelnovik.veniimqtt.entity.MapEntity
import cn.pelnovik.veniimqtt.entity.SendSocketData
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.d_2
import com.jalrorel.db.table.Device
import com.xuhao.didi.core.pojo.OriginalData
import com.xuhao.didi.socket.client.sdk.OkSocket
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttAsyncClient
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import java.net.DatagramSocket
import java.net.SocketException
import java.util.TimerTask

/**
 * The app's link to its robots: MQTT through the broker, the LAN socket while a robot is reachable
 * on the LAN (commands to that robot then go over the socket), and UDP discovery for presence.
 * connectState holds NetConfig.MQTT and NetConfig.SOCKET as bits.
 */
object MqttSocketManager {

    /**
     * Topic a robot's commands are published on, from its type and MAC; the robot answers on
     * "/DRALETRO/<type>/<mac>/GET".
     */
    const val PUBLISH_TOPIC = "/DRALETRO/%s/%s/SET"

    /**
     * System properties that, when set, replace the broker host and port stored with the robot.
     */
    const val MQTT_HOST_SETTING = "draletro.mqtt.host"
    const val MQTT_PORT_SETTING = "draletro.mqtt.port"

    private val handler = MqttMessageHandler()
    private var client: MqttAsyncClient? = null
    private var connecting = false
    private val pending = ArrayList<() -> Unit>()
    private val topics = LinkedHashSet<String>()

    @Volatile
    private var mqttConnected = false
    private var logListener: LogListener? = null
    private var connectionListener: ConnectionListener? = null
    private var messageListener: MessageListener? = null

    /**
     * Cleared by reset() while a robot is being paired; until setReady(true) the connect calls
     * don't open the broker connection themselves.
     */
    @Volatile
    private var ready = true

    /** The robot of the LAN connection. */
    @Volatile
    var currentMac = ""
        private set

    @Volatile
    var connectState = 0
        private set

    private var socketManager: IConnectionManager? = null
    private var socketOpening = false
    private var udpSocket: DatagramSocket? = null
    private var heartbeatTimer: TaskTimer? = null

    @Volatile
    private var heartbeatMacs: List<String> = emptyList()

    // Presence: type 1 is MQTT, 2 is UDP.
    private val deviceListener = object : DeviceListener {
        override fun onDeviceData(topic: String?) {
            DeviceManager.updateOnlineStatus(topic, DeviceConfig.DEVICE_STATUS_OFFLINE, null, null, NetConfig.MQTT)
        }

        override fun onDeviceStatus(device: DraletroNetDevice, type: Int) {
            DeviceManager.updateOnlineStatus(device.mac, DeviceConfig.DEVICE_STATUS_ONLINE, device.auth, device.addr, type)
        }
    }

    private val socketListener = object : SocketActionAdapter() {
        override fun onSocketReadResponse(info: ConnectionInfo?, action: String?, data: OriginalData?) {
            try {
                val messages = JSON.parseArray(DeviceUtils.decryptBytes(data!!.bodyBytes), NativeCommandMessage::class.java)
                for (message in messages) {
                    dispatch(message)
                }
            } catch (e: Exception) {
                Logger.error("socket frame is not a command list: %s", e.message)
            }
        }
    }

    init {
        handler.setDeviceListener(deviceListener)
    }

    fun isMqttConnected(): Boolean {
        return mqttConnected
    }

    @Synchronized
    fun setMqttConnected(connected: Boolean) {
        mqttConnected = connected
        connectState = if (connected) connectState or NetConfig.MQTT else connectState and NetConfig.MQTT.inv()
    }

    fun getConfig(): ConfigValue? {
        return PreferenceStore.get<ConfigValue>(DeviceConfig.MQTT_CONFIG_INFO)
    }

    fun getSocketListener(): SocketActionAdapter {
        return socketListener
    }

    fun setReady(ready: Boolean) {
        this.ready = ready
    }

    // The UDP discovery and its replies.
    fun setSocketEnabled(enabled: Boolean) {
        DiscoverySender.instance.setEnabled(enabled)
        HeartbeatReceiver.instance.setEnabled(enabled)
    }

    /**
     * Messages from mac go to messageListener, and the outcome of each send to connectionListener.
     */
    fun bindListeners(mac: String, connectionListener: ConnectionListener?, messageListener: MessageListener) {
        this.connectionListener = connectionListener
        this.messageListener = messageListener
        handler.setTargetDevice(mac)
        handler.setListener(messageListener)
    }

    fun connectMqttHost(listener: LogListener, server: String?, port: Int, ip: String?) {
        logListener = listener
        handler.setConnectionListener(listener)
        openMqtt(server, port, ip) { listener.onStart() }
    }

    /** Asks the robot for its whole status. */
    fun connectMqttDefault(mac: String) {
        connectMqttWithPort(mac, N1Cammand.CMD_ID_GET_ALLSTATUS)
    }

    /**
     * Sends command id port to the robot, first connecting to its broker when neither the broker
     * nor the robot's LAN socket is connected.
     */
    fun connectMqttWithPort(mac: String, port: Int) {
        val message = CommandEncoder.instance.encode(intArrayOf(port), mac)
        if (mqttConnected || !ready || isSocketConnected(mac)) {
            sendMessage(message, mac)
        } else {
            val device = DeviceRepository.getInstance().findByMac(mac) ?: Device()
            openMqtt(device.device_mqtt_server, device.device_mqtt_server_port, device.device_mqtt_server_ip) {
                sendMessage(message, mac)
            }
        }
    }

    @Synchronized
    fun subscribe(topic: String) {
        topics.add(topic)
        if (mqttConnected) {
            try {
                client?.subscribe(topic, 1)
            } catch (e: MqttException) {
                Logger.error("mqtt subscribe %s failed: %s", topic, e.message)
            }
        }
    }

    /**
     * msg is the plain command list from CommandEncoder. It goes over the LAN socket when that is
     * connected to mac, otherwise it is published on the robot's topic (once connected, when the
     * broker link is connecting).
     */
    fun sendMessage(msg: String, mac: String) {
        val listener = connectionListener
        if (isSocketConnected(mac)) {
            socketManager?.send(SendSocketData(msg))
            listener?.onConnected()
            return
        }
        synchronized(this) {
            // Sent while the broker link is connecting: it goes out once the link is up.
            if (connecting && !mqttConnected) {
                pending.add { sendMessage(msg, mac) }
                return
            }
        }
        val device: Device? = DeviceRepository.getInstance().findByMac(mac)
        val mqttClient = client
        if (!mqttConnected || mqttClient == null || device == null) {
            Logger.error("mqtt can't send to %s: connected %s, known %s", mac, mqttConnected, device != null)
            listener?.onReason("mqtt not connected")
            return
        }
        try {
            val topic = String.format(PUBLISH_TOPIC, device.deviceType, mac)
            mqttClient.publish(topic, MqttMessage(DeviceUtils.encryptSafe(msg).toByteArray()), null, object : IMqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken?) {
                    listener?.onConnected()
                }

                override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                    listener?.onReason(exception?.message ?: "")
                }
            })
        } catch (e: MqttException) {
            Logger.error("mqtt publish failed: %s", e.message)
            listener?.onReason(e.message ?: "")
        }
    }

    /**
     * Opens the LAN socket to the robot; listener.onStart() once the robot has accepted the auth.
     * While a socket to the same robot is still opening, that one is left to finish.
     */
    fun connect(device: DraletroNetDevice, listener: LogListener) {
        if (device.mac == currentMac && isSocketConnected(device.mac)) {
            listener.onStart()
            return
        }
        if (device.mac == currentMac && socketOpening) {
            return
        }
        currentMac = device.mac
        socketOpening = true
        socketManager?.unRegisterReceiver(socketListener)
        SocketClient.connect(d_2.a(), device, NetConfig.PORT_TCP, object : OperationListener {
            override fun onSuccess() {
                socketOpening = false
                synchronized(this@MqttSocketManager) { connectState = connectState or NetConfig.SOCKET }
                listener.onStart()
            }

            override fun onFailure(failure: String?) {
                socketOpening = false
                synchronized(this@MqttSocketManager) { connectState = connectState and NetConfig.SOCKET.inv() }
                listener.onWarning(failure ?: "")
            }

            override fun onResult(cmd: String?, code: String?) {
                listener.onLog(cmd ?: "")
            }

            override fun onCancel() {
                socketOpening = false
                synchronized(this@MqttSocketManager) { connectState = connectState and NetConfig.SOCKET.inv() }
                listener.onLog("socket disconnected")
            }
        })
        // The same manager that SocketClient uses: OkSocket keeps one per address.
        socketManager = OkSocket.open(ConnectionInfo(device.addr, NetConfig.PORT_TCP))
        socketManager?.registerReceiver(socketListener)
    }

    /**
     * Starts UDP discovery and its replies, and checks the robots of macs every heartbeat interval:
     * one not heard within DeviceUtils' 63 s window is reported offline.
     */
    @Synchronized
    fun startHeartbeat(macs: List<String>) {
        heartbeatMacs = macs
        if (udpSocket == null || udpSocket!!.isClosed) {
            try {
                val socket = DatagramSocket()
                socket.broadcast = true
                udpSocket = socket
                DiscoverySender.instance.setSocket(socket)
                HeartbeatReceiver.instance.setup(socket, deviceListener)
            } catch (e: SocketException) {
                Logger.error("udp socket failed: %s", e.message)
            }
        }
        HeartbeatReceiver.instance.startReceiving()
        DiscoverySender.instance.startSending()
        heartbeatTimer?.stop()
        heartbeatTimer = TaskTimer(NetConfig.HEART_INTERVAL, object : TimerTask() {
            override fun run() {
                try {
                    for (mac in heartbeatMacs) {
                        DeviceManager.updateOnlineStatus(mac, DeviceConfig.DEVICE_STATUS_OFFLINE, null, null, NetConfig.BOTH)
                    }
                } catch (e: Exception) {
                    Logger.error("presence check failed: %s", e.message)
                }
            }
        })
        heartbeatTimer?.start()
    }

    /** Closes both connections and forgets the robot, its topics and listeners. */
    fun reset() {
        ready = false
        close()
    }

    fun stopAsync() {
        ThreadPools.getExecutor().execute {
            synchronized(this) {
                heartbeatTimer?.stop()
                heartbeatTimer = null
                udpSocket?.close()
                udpSocket = null
                close()
            }
        }
    }

    private fun isSocketConnected(mac: String): Boolean {
        return mac == currentMac && connectState and NetConfig.SOCKET != 0
    }

    @Synchronized
    private fun close() {
        SocketClient.disconnect()
        socketManager?.unRegisterReceiver(socketListener)
        socketManager = null
        currentMac = ""
        socketOpening = false
        connectState = 0
        mqttConnected = false
        connecting = false
        pending.clear()
        topics.clear()
        connectionListener = null
        messageListener = null
        handler.setTargetDevice("")
        handler.setListener(null)
        client?.let { release(it) }
        client = null
    }

    /**
     * Connects to the broker (the host setting, else server and then ip) and runs onConnected once
     * connected; calls made while connecting wait for the same connection.
     */
    @Synchronized
    private fun openMqtt(server: String?, port: Int, ip: String?, onConnected: () -> Unit) {
        if (mqttConnected) {
            onConnected()
            return
        }
        pending.add(onConnected)
        if (connecting) return
        connecting = true
        val host = System.getProperty(MQTT_HOST_SETTING)
        val mqttPort = System.getProperty(MQTT_PORT_SETTING)?.toInt() ?: port
        val uris = if (host != null) arrayOf("tcp://$host:$mqttPort") else arrayOf("tcp://$server:$mqttPort", "tcp://$ip:$mqttPort")
        val config = getConfig()
        val options = MqttConnectOptions()
        options.serverURIs = uris
        options.isCleanSession = true
        if (config != null) {
            options.userName = config.phone
            options.password = config.password?.toCharArray()
        }
        try {
            client?.let { release(it) }
            val mqttClient = MqttAsyncClient(uris[0], config?.clientID ?: MqttAsyncClient.generateClientId(), MemoryPersistence())
            mqttClient.setCallback(handler)
            client = mqttClient
            mqttClient.connect(options, null, object : IMqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken?) {
                    onMqttConnected(mqttClient)
                }

                override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                    onMqttFailed(exception)
                }
            })
        } catch (e: MqttException) {
            onMqttFailed(e)
        }
    }

    @Synchronized
    private fun onMqttConnected(mqttClient: MqttAsyncClient) {
        // A reset or stop came while connecting.
        if (mqttClient != client) {
            release(mqttClient)
            return
        }
        connecting = false
        setMqttConnected(true)
        try {
            if (topics.isNotEmpty()) mqttClient.subscribe(topics.toTypedArray(), IntArray(topics.size) { 1 })
        } catch (e: MqttException) {
            Logger.error("mqtt subscribe failed: %s", e.message)
        }
        val actions = ArrayList(pending)
        pending.clear()
        for (action in actions) {
            action()
        }
    }

    @Synchronized
    private fun onMqttFailed(exception: Throwable?) {
        connecting = false
        pending.clear()
        Logger.error("mqtt connect failed: %s", exception?.message)
        logListener?.onException(exception ?: MqttException(MqttException.REASON_CODE_CLIENT_EXCEPTION.toInt()))
    }

    // Disconnects, then closes, without waiting.
    private fun release(mqttClient: MqttAsyncClient) {
        val closer = object : IMqttActionListener {
            override fun onSuccess(asyncActionToken: IMqttToken?) {
                onFailure(asyncActionToken, null)
            }

            override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                try {
                    mqttClient.close()
                } catch (e: MqttException) {
                    Logger.error("mqtt close failed: %s", e.message)
                }
            }
        }
        try {
            if (mqttClient.isConnected) mqttClient.disconnect(null, closer) else closer.onFailure(null, null)
        } catch (e: MqttException) {
            Logger.error("mqtt disconnect failed: %s", e.message)
        }
    }

    /**
     * Frames from the LAN robot go to the bound listener, routed by id as MqttMessageHandler does;
     * the handler skips the MQTT copies of them meanwhile.
     */
    private fun dispatch(message: NativeCommandMessage) {
        val listener = messageListener
        if (listener == null || message.from_name != handler.targetDevice) return
        val content = message.content
        when {
            message.id == 1219 -> listener.onMapMessage(JSON.parseObject(content.toString(), MapEntity::class.java))
            message.id == 1220 -> listener.onBytes(Base64.decode(content.toString(), Base64.NO_WRAP))
            content == null || "" == content -> listener.onCode(message.id)
            else -> listener.onCommand(message.id, content.toString())
        }
    }
}
