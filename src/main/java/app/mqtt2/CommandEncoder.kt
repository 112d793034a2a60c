/*
 * Turns command codes into a JSON array of NativeCommandMessage objects, one per code, each
 * carrying the sender phone and target device name. The phone comes from the MQTT config when
 * present, otherwise from stored preferences and the user record.
 */
package app.mqtt2

import android.text.TextUtils
import app.db.repo.UserRepository
import app.storage.prefs.PreferenceStore
import cn.pelnovik.veniimqtt.command.NativeCommandMessage
import com.alibaba.fastjson.JSON

class CommandEncoder {
    private fun getPhoneNumber(): String? {
        val countryCode = PreferenceStore.get("COUNTRY_CODE", 86)
        // Without a config, the country code (default 86) is joined as text with the mobile, so
        // mobile "12345" gives "8612345".
        return if (MqttSocketManager.getConfig() == null) countryCode.toString() + UserRepository.getInstance().user.mobile else MqttSocketManager.getConfig()?.phone
    }

    fun encode(command: IntArray, deviceName: String): String {
        return encodeWithContent(command, deviceName, "")
    }

    fun encodeWithContent(command: IntArray, deviceName: String, content: Any): String {
        val list = mutableListOf<NativeCommandMessage>()
        val phoneNumber = getPhoneNumber()
        command.forEach { code: Int ->
            val message: NativeCommandMessage
            // An empty string means no content, so the shorter constructor is used; any other
            // value goes into the message.
            if (content is String && TextUtils.isEmpty(content)) {
                message = NativeCommandMessage("android", deviceName, phoneNumber, "cmd", code)
            } else {
                message = NativeCommandMessage("android", deviceName, phoneNumber, "cmd", code, content)
            }
            list.add(message)
        }
        return JSON.toJSONString(list)
    }

    companion object {
        /** 单例  */
        @JvmField
        val instance: CommandEncoder = CommandEncoder()

        fun getInstance() = instance
    }
}
