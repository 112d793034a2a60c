/*
 * Process-wide constants for device status values, string keys and network-setup parameters, plus
 * one replaceable DeviceInfo shared by every caller.
 */
package cn.pelnovik.veniimqtt.config

import cn.pelnovik.veniimqtt.entity.DeviceInfo

object DeviceConfig {
    /**
     * 状态码
     */
    const val SOCKET_DATA_MSG = "MSG"
    const val DEVICE_RETURN_INFO = "device_return_info"
    const val DEVICE_VERSION_CHECK_RESULT = "device_version_check_result"
    /**
     * Status codes are strings, so they must be compared with text such as "1", not the integer 1.
     */
    const val DEVICE_STATUS_OFFLINE = "0"
    const val DEVICE_STATUS_ONLINE = "1"
    const val DEVICE_STATUS_LOW_POWER = "LOWPOWER"
    const val DEVICE_CURRENT_VERSION = "device_current_version"
    const val DEVICE_NEW_VERSION = "device_new_version"
    const val MQTT_CONFIG_INFO = "mqtt_login_password"

    /**
     * 配网相关
     */
    const val CONNECT_IP = "10.10.200.1"
    const val CONFIG_WIFI_DATA = "config_wifi_data"
    const val UDP_FIND_MESSAGE = "n1_find"
    const val UDP_FIND_MESSAGE2 = "jalrorel_find"
    const val LISTENER_PORT = 9234

    /**
     * 本地保存的设备信息
     */
    @JvmField
    var deviceInfo = DeviceInfo()

    fun getDeviceInfo() = deviceInfo
}
