/*
 * Keeps the local device table in step with the server and with live presence reports, and tracks
 * the default device through the "default_device_id" preference, where -1 means none. Reads go
 * through getAllDevices, which returns the repository rows sorted by binddevice_id, and most
 * helpers build on it: default lookup, MAC checks, topic subscription and bulk offline marking.
 * syncDevices empties the table and rebuilds it from a server response, carrying local online
 * fields over unless it is called for a login. updateOnlineStatus is serialized on the companion
 * object and merges MQTT (type 1) and UDP (type 2) reports into each row, posting EventBus events
 * only when the state flips.
 */
package app.device

import android.text.TextUtils
import app.db.repo.DeviceRepository
import app.log.Logger
import app.mqtt2.MqttSocketManager
import app.storage.prefs.PreferenceStore
import app.device.util.DeviceUtils
import cn.pelnovik.veniimqtt.entity.DeviceOffLineEvent
import cn.pelnovik.veniimqtt.entity.DeviceOnLineEvent
import com.jalrorel.db.table.Device
import com.jalrorel.mvp.model.entity.BaseHttpResult
import com.jalrorel.mvp.model.entity.QueryDevicesEntity
import org.greenrobot.eventbus.EventBus

/**
 * Cannot be instantiated: the private constructor leaves every operation in the companion object,
 * called like static helpers.
 */
class DeviceManager {

    private constructor() {

    }

    companion object {

        /**
         * Each call reloads the full list. When exactly one row is stored afterwards, that row
         * becomes the default, so the first device saved is picked automatically.
         */
        fun saveDevice(device: Device) {
            DeviceRepository.getInstance().saveDevice(device)
            val list = getAllDevices()
            if (list.size == 1) {
                PreferenceStore.put(
                    "default_device_id",
                    list[0].id
                )
            }
        }

        fun getAllDevices(): MutableList<Device> {
            // Starts as an empty list, so a repository failure returns an empty list instead of
            // throwing.
            var result: MutableList<Device>
            val list = ArrayList<Device>()
            result = list

            try {
                result = DeviceRepository.getInstance().loadAll2(Device::class.java)

                try {
                    // Sorts the loaded list in place. compareValues orders a null binddevice_id
                    // before any non-null value.
                    if (result.size > 1) {
                        result.sortWith { object1, object2 ->
                            compareValues(object1.binddevice_id, object2.binddevice_id)
                        }
                    }
                } catch (e: java.lang.Exception) {
                    Logger.error("设备列表为空")
                }
            } catch (e: java.lang.Exception) {
                Logger.error("设备列表为空")
            }
            return result
        }

        /**
         * Returns a placeholder Device with an empty mac instead of null when no default is
         * stored. Callers can test for the empty mac.
         */
        fun getDefaultDevice(): Device {
            val defaultId = PreferenceStore.get<Long>("default_device_id", -1L as Long?)

            if (defaultId!! != -1L) {
                return getDeviceById(defaultId)
            } else {
                val device = Device()
                device.setMac("")
                return device
            }
        }

        /**
         * Clears both the MQTT flag (status) and the UDP flag (status_udp). Going through
         * saveDevice repeats the single-device default check and the full reload once per row.
         */
        fun markAllOffline() {
            var devices = getAllDevices();
            for (device in devices) {

                device.setStatus_udp("0");
                device.setStatus("0");
                saveDevice(device)
            }
        }

        // No robot is the default any more: the stored id and every row's flag are cleared.
        fun clearDefault() {
            PreferenceStore.put("default_device_id", -1L)
            for (device in getAllDevices()) {
                if ("1" == device.defaultDevice) {
                    device.defaultDevice = "0"
                    // Saves through the repository directly rather than saveDevice, which would
                    // store the id again if exactly one device remained.
                    DeviceRepository.getInstance().saveDevice(device)
                }
            }
        }

        //清空设备表
        fun clearDevices() {
            DeviceRepository.getInstance().deleteAll(Device::class.java)
        }

        //订阅所有主机
        fun subscribeAllDevices() {
            Logger.error("开始订阅所有主机")
            val devices = getAllDevices()
            for (device in devices) {
                // 订阅主机消息
                // /DRALETRO/主机类型/机器码/GET
                val hostSubTopic = "/DRALETRO/" + device.deviceType + "/" + device.mac + "/GET"
                MqttSocketManager.subscribe(hostSubTopic)
            }
        }

        //移除当前账号所有设备
        fun removeAllDevices() {
            DeviceRepository.getInstance().deleteAll(Device::class.java)
        }

        // sync 本地设备，合并
        fun syncDevices(t: BaseHttpResult<out List<QueryDevicesEntity>>,
                        isLogin:Boolean): ArrayList<Device> {
            val list = t.datas.toMutableList()
            // The local rows are read before the table is wiped, because their online fields are
            // copied into the new rows further down.
            val localDevice = getAllDevices()
            // After this, any device missing from the response is gone from the local table.
            removeAllDevices()
            val result = ArrayList<Device>()
            // Uses the same ordering as getAllDevices, so the returned list and later reads agree.
            list.sortWith { object1, object2 ->
                compareValues(object1.binddevice_id, object2.binddevice_id)
            }
            for (i in 0 until list.size)
            {
                val deviceInfo = list!![i]
                val device = Device();
                // device_id becomes the row id. The status merge below and the default preference
                // both rely on it.
                device.id = deviceInfo.device_id.toLong();
                device.device_uid = deviceInfo.device_uid;
                device.device_sn = deviceInfo.device_sn;
                device.device_valid_location = deviceInfo.device_valid_location;
                device.device_invalid_location = deviceInfo.device_invalid_location;
                device.binddevice_id = deviceInfo.binddevice_id;
                device.setName(deviceInfo.device_name);
                device.setMac(deviceInfo.device_macaddress);
                device.setDeviceType(deviceInfo.device_type);
                device.device_display_type = deviceInfo.device_display_type;
                device.isDeviceWork = if (deviceInfo.isDeviceWork) 1 else 0
                device.device_mqtt_server = deviceInfo.device_mqtt_server;
                device.device_mqtt_server_port = deviceInfo.device_mqtt_server_port;
                device.device_mqtt_server_ip = deviceInfo.device_mqtt_server_ip;
                // 非登录时保留本地设备在线状态
                if (!isLogin)
                {
                    // Matches local rows by id. A device new to the server response keeps the
                    // default status fields of a fresh Device.
                    for (j in localDevice.indices)
                    {
                        val localdevice = localDevice[j];
                        if (localdevice.id == device.id){
                            device.status = localdevice.status;
                            device.status_udp = localdevice.status_udp;
                            device.createTime = localdevice.createTime;
                            device.createTime_udp = localdevice.createTime_udp;
                        }
                    }
                }
                device.setVersion(deviceInfo.device_version);

                device.defaultDevice = deviceInfo.user_defaultdevice;
                device.setIsShowH10(deviceInfo.isShowH10);
                // 如果只有一台设备 自动设为默认设备
                if ("1" == deviceInfo.user_defaultdevice || list.size == 1){
                    PreferenceStore.put("default_device_id", deviceInfo.device_id.toLong());
                }
                // The nickname is set only when the server sends one.
                if (deviceInfo.device_nickname != null) {
                    device.setNickName(deviceInfo.device_nickname.toString());
                }
                if (deviceInfo.device_name != null) {
                    device.setName(deviceInfo.device_name.toString());
                }
                DeviceRepository.getInstance().saveDevice(device)
                result.add(device);
            }
            return result
        }

        /**
         * Prefers the nickname over the name and returns "" when both are null.
         */
        fun getDeviceNameById(id: Long):String {
            val device = getDeviceById(id)
            if (device.getNickName() != null) {
                return device.getNickName();
            }
            if (device.getName() != null) {
                return device.getName();
            }
            return "";
        }

        fun updateOnlineStatus(mac: String?, status: String, deviceType: String?, remoteAddr: String?, type: Int) {
            // Locks on the companion object, so concurrent MQTT and UDP reports cannot interleave
            // their read-modify-save of the same row.
            synchronized(this) {
                if (mac != null) {
                    var needcallback = false
                    val device = DeviceRepository.getInstance().findByMac(mac)
                    if (device != null) {
                        when (status) {
                            "0" -> {
                                // UDP离线时，只有MQTT也不在线才通知
                                var changed_u = false
                                // The UDP flag is lowered only when it is stored as "1" and
                                // DeviceUtils no longer reports UDP as online.
                                if (device.status_udp == "1" && !DeviceUtils.isUdpOnline(device)) {
                                    changed_u = !DeviceUtils.isStatusOnline(device)
                                    Logger.error("状态改变 UDP离线")
                                    device.status_udp = status
                                }
                                // MQTT离线时，只有UDP也不在线才通知
                                var changed = false
                                // For example, with status "1" and status_udp "0", both
                                // DeviceUtils checks false: status becomes "0", changed is true,
                                // and a DeviceOffLineEvent is posted.
                                if (device.status == "1" && !DeviceUtils.isStatusOnline(device)) {
                                    if (!DeviceUtils.isUdpOnline(device)) {
                                        changed = true
                                    }
                                    Logger.error("状态改变 MQTT离线")
                                    device.status = status
                                }

                                if (changed || changed_u) {
                                    needcallback = true
                                }
                            }
                            "1" -> {
                                when (type) {
                                    1 -> {
                                        // 状态离线 立即需要改变
                                        var changed = false;
                                        if (!DeviceUtils.isStatusOnline(device)) {
                                            changed = true
                                            Logger.error("状态改变 mqtt上线 " + device.mac)
                                            device.status = status
                                        }
                                        if (changed) {
                                            needcallback = true
                                        }
                                        // Refreshed on every MQTT report, even when the device was
                                        // already online, so this timestamp tracks the latest
                                        // report.
                                        device.createTime = System.currentTimeMillis()
                                    }
                                    2 -> {
                                        Logger.error("udp recevice %s,addr:%s",mac,remoteAddr)
                                        if (TextUtils.isEmpty(remoteAddr)) {
                                            // Leaves the whole method, so nothing is saved and no
                                            // event is posted. The lock is released on return.
                                            return
                                        }

                                        Logger.error("udptime:"+device.createTime_udp +" currentTime:" +System.currentTimeMillis())

                                        var changed = false
                                        if (!DeviceUtils.isUdpOnline(device)) {
                                            changed = true
                                            Logger.error("状态改变 udp上线 " + device.mac)
                                            device.status_udp = status
                                        }
                                        if (changed) {
                                            needcallback = true
                                        }
                                        device.addr = remoteAddr
                                        device.createTime_udp = System.currentTimeMillis()

                                        if (!TextUtils.isEmpty(deviceType)) {
                                            // On UDP reports the deviceType argument is stored in
                                            // auth, and only when it is non-empty.
                                            device.auth = deviceType
                                        }
                                    }

                                    else -> {
                                        Logger.error("异常，收到其他类型上线状态 type:$type")
                                    }
                                }
                            }
                            else -> {
                                Logger.error("异常，收到其他类型 status:$status")
                            }
                        }
                        // Saved on every path that reaches here, including unknown status or type
                        // values, where the row is unchanged.
                        DeviceRepository.getInstance().saveDevice(device)
                        if (needcallback) {
                            // The event type follows the incoming status, not the flags now stored
                            // on the row.
                            if (status == "1") {
                                EventBus.getDefault().post(DeviceOnLineEvent(mac))
                            } else {
                                EventBus.getDefault().post(DeviceOffLineEvent(mac))
                            }
                        }
                    }else{
                        // Reports for an unknown MAC are logged only for UDP. MQTT reports for
                        // such a MAC are dropped without a log.
                        if (type == 2) {
                            Logger.error(" recevice %s,addr:%s but device is null",mac,remoteAddr)
                        }
                    }
                }
            }
        }

        fun getDeviceById(id: Long): Device {
            return try {
                // A null result fails the cast and, like any repository exception, falls back to a
                // placeholder with an empty mac.
                DeviceRepository.getInstance().findByRowId(id, Device::class.java) as Device
            } catch (e: Exception) {
                val device = Device()
                device.mac = ""
                device
            }
        }

        /**
         * Linear scan with exact, case-sensitive string comparison.
         */
        fun containsMac(mac: String): Boolean {
            for (d in getAllDevices()) {
                if (mac == d.mac) {
                    return true
                }
            }
            return false
        }

        fun renameDevice(id: Long, newName: String) {
            val device = getDeviceById(id)
            // An empty name leaves the nickname unchanged, but the row is still saved.
            if (newName.length > 0) {
                device.setNickName(newName)
            }
            DeviceRepository.getInstance().saveDevice(device)
        }

        /**
         * The order follows the binddevice_id sort of getAllDevices.
         */
        fun getAllMacs(): List<String> {
            val devices: List<Device> = getAllDevices()
            val arr = ArrayList<String>()
            for (device in devices) {
                arr.add(device.mac)
            }
            return arr
        }
    }
}
