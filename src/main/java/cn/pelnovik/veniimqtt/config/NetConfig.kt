/*
 * Transport flags, heartbeat intervals and port numbers. BOTH equals MQTT or SOCKET bitwise (1 or
 * 2 = 3).
 */
package cn.pelnovik.veniimqtt.config

object NetConfig {

    const val MQTT = 0x0001
    const val SOCKET = 0x0002
    const val BOTH = 0x0003

    /**
     * 心跳间隔时间
     */
    const val HEART_INTERVAL = 20_000L
    const val HEART_INTERVAL_UDP_FIRST = 5000L


    /**
     * socket的发送端口
     */
    const val PORT_TCP = 9000

    /**
     * 设备日志发送的端口
     */
    const val PORT_LOG = 9235

    //离线时间
    const val OFFLINE_TIME = HEART_INTERVAL * 3 + 3000L
}
