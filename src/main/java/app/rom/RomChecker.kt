package app.rom

import android.text.TextUtils

/**
 * Tells the phone's system by its system properties, for when build.prop can't be read.
 */
object RomChecker {

    fun isEmui(): Boolean {
        return !TextUtils.isEmpty(getProp("ro.build.version.emui"))
    }

    fun isMiui(): Boolean {
        return !TextUtils.isEmpty(getProp("ro.miui.ui.version.name"))
    }

    // android.os.SystemProperties is hidden from apps, so it is reached by reflection; "" when it
    // can't be.
    private fun getProp(name: String): String {
        return try {
            val clazz = Class.forName("android.os.SystemProperties")
            clazz.getMethod("get", String::class.java).invoke(null, name) as String? ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
