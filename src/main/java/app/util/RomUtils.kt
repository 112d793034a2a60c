/*
 * Collects device and locale checks that choose behavior per phone maker, helpers that compute
 * zone and area ids, and the logout sequence that resets stored state and detaches the push
 * services. logout saves a few preference keys, clears the store and restores those keys. It then
 * calls clearPushAliases, which starts startClearTags on a background thread before removing
 * aliases for the push service that matches the detected maker. The first two maker checks read
 * the system build.prop and fall back to manufacturer and brand strings, while the others match
 * those strings only. The companion holds no mutable fields; logout acts on the preference store
 * and the managers it calls.
 */
package app.util

import android.content.Context
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import c.m.b.b.a_2
import app.device.DeviceManager
import app.device.UserManager
import app.log.Logger
import app.mqtt2.MqttSocketManager
import app.storage.prefs.PreferenceStore
import app.rom.RomChecker
import cn.jpush.android.api.JPushInterface
import cn.pelnovik.veniimqtt.entity.ClearZoneEntity
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.common.ApiException
import com.huawei.hms.push.HmsMessaging
import com.jess.arms.integration.AppManager
import com.jalrorel.R
import com.vivo.push.PushClient
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.Locale
import java.util.Properties

class RomUtils {
    companion object {
        /**
         * System property keys looked up in build.prop; the presence of a matching key identifies
         * the ROM.
         */
        private val EMUI_VERSION_PROP = "ro.build.version.emui"
        private val MIUI_VERSION_CODE_PROP = "ro.miui.ui.version.code"
        private val MIUI_VERSION_NAME_PROP = "ro.miui.ui.version.name"
        private val MIUI_STORAGE_PROP = "ro.miui.internal.storage"

        /**
         * Both return the companion object itself, so calls through either reach the same
         * functions.
         */
        val helper get() = this
        val instance get() = this

        /**
         * Reads build.prop from the system root directory. When the file loads, only the presence
         * of the EMUI version key decides the result, and the manufacturer and brand checks run
         * only if reading throws an IOException.
         */
        fun isHuawei(): Boolean {
            val prop = Properties()
            try {
                FileInputStream(
                    File(
                        (Environment.getRootDirectory()), "build.prop"
                    )
                ).use { prop.load(it) }
            } catch (e: IOException) {
                e.printStackTrace()
                if (RomChecker.isEmui()) {
                    return true
                }
                var manufacturer = Build.MANUFACTURER
                // The manufacturer is matched as a case-insensitive substring, while the brand
                // must equal one of two names, ignoring case.
                if (manufacturer.toLowerCase().contains("huawei")
                    || Build.BRAND.equals(
                        "Huawei",
                        true
                    )
                    || Build.BRAND.equals(
                        "HONOR",
                        true
                    )
                ) {
                    return true
                }
                return false
            }
            return prop.getProperty(EMUI_VERSION_PROP, null) != null
        }

        /**
         * The country code of the default locale, which is empty when that locale has no country.
         */
        val country: String
            get() {
                val curCountry = Locale.getDefault()
                return curCountry.country
            }

        /**
         * Uses the same build.prop approach as isHuawei, but any one of three MIUI keys is enough.
         * Here both the manufacturer fallback and the brand fallback need an exact
         * case-insensitive match.
         */
        fun isXiaomi(): Boolean {
            val prop = Properties()
            try {
                FileInputStream(
                    File(
                        (Environment.getRootDirectory()), "build.prop"
                    )
                ).use { prop.load(it) }
            } catch (e: IOException) {
                e.printStackTrace()
                if (RomChecker.isMiui()) {
                    return true
                }
                var manufacturer = Build.MANUFACTURER
                if (manufacturer.equals("xiaomi", true)
                    || Build.BRAND.equals(
                        "xiaomi",
                        true
                    )
                ) {
                    return true
                }
                return false
            }
            return (prop.getProperty(MIUI_VERSION_CODE_PROP, null) != null
                || prop.getProperty(MIUI_VERSION_NAME_PROP, null) != null
                || prop.getProperty(MIUI_STORAGE_PROP, null) != null)
        }

        /**
         * Matches only case-insensitive substrings of the manufacturer or the brand, with no
         * build.prop lookup.
         */
        fun isOppo(): Boolean {
            if (Build.MANUFACTURER.toLowerCase().contains("oppo")
                || Build.BRAND.toLowerCase().contains(
                    "oppo"
                )
            ) {
                return true
            }
            return false
        }

        fun isVivo(): Boolean {
            if (Build.MANUFACTURER.toLowerCase().contains("vivo")
                || Build.BRAND.toLowerCase().contains(
                    "vivo"
                )
            ) {
                return true
            }
            return false
        }

        /**
         * A OnePlus phone, by the same case-insensitive match on the manufacturer or the brand.
         */
        val isPlus: Boolean
            get() = Build.MANUFACTURER.toLowerCase().contains("oneplus")
                || Build.BRAND.toLowerCase().contains("oneplus")

        /**
         * Returns the largest zone id but never less than 11: an empty list gives 11, and ids 3,
         * 14 and 7 give 14.
         */
        fun maxZoneId(zones: List<ClearZoneEntity>): Int {
            var maxZoneId = 0
            for (zone in zones) {
                maxZoneId = Math.max(maxZoneId, zone.id)
            }
            if (maxZoneId > 11) {
                return maxZoneId
            }
            return 11
        }

        /**
         * Decides by the default language code zh alone, whatever the country. The shop and
         * purchase checks below return the same value.
         */
        fun isChinese(): Boolean {
            var language = Locale.getDefault().language
            var country = Locale.getDefault().country
            if ("zh" == language) {
                return true
            }
            return false
        }

        fun isShopSupported(): Boolean = isChinese()

        fun isPurchaseAvailable(): Boolean = isChinese()

        /**
         * Returns the id following the built-in areas and the consecutive run of custom ids after them.
         */
        fun nextAreaId(
            context: Context,
            zones: List<ClearZoneEntity>
        ): Int {
            // Sorts a copy, so the caller's list is left unchanged; the order comes from the
            // entity's own comparison.
            var remote = zones.toMutableList()
            remote.sort()
            // Ids up to the number of built-in area names are reserved, and the run of custom ids
            // starts right after them.
            var maxId = context.resources.getStringArray(R.array.areas).size
            var next = maxId
            // return@forEach skips only the current zone and does not stop the loop. With 5
            // built-in areas and ids 3, 6, 7, 9 in that order, 3 is reserved, 6 and 7 extend the
            // run, 9 is skipped, and the result is 8.
            remote.forEach { zone ->
                if (zone.id > maxId) {
                    if (next + 1 == zone.id) {
                        next = zone.id
                    } else {
                        return@forEach
                    }
                }
            }
            return next + 1
        }

        /**
         * A null context does nothing. Tag clearing is started on a background thread first, then
         * the JPush alias is deleted, and then at most one maker-specific branch removes that
         * service's aliases or token.
         */
        fun clearPushAliases(context: Context?) {
            if (context != null) {
                startClearTags(context)
                JPushInterface.deleteAlias(context, 1)
                if (isXiaomi()) {
                    var alias = com.xiaomi.mipush.sdk.l.j(context)
                    alias.forEach {
                        com.xiaomi.mipush.sdk.l.g(
                            context, it, null
                        )
                    }
                } else if (isHuawei() && !TextUtils.isEmpty(PreferenceStore.get("hw_token", ""))) {
                    // Runs only when an HMS token was stored; the token is deleted on a separate
                    // thread and an ApiException is only logged.
                    object : Thread() {
                        override fun run() {
                            try {
                                val appId = a_2.a(context).a("client/app_id")
                                HmsInstanceId.getInstance(context).deleteToken(appId, "HCM")
                            } catch (e: ApiException) {
                                Logger.error("delete token fail")
                            }
                        }
                    }.start()
                } else if (isOppo()) {
                } else if (isVivo()) {
                    // An empty alias means nothing is bound, so unbinding is skipped.
                    val pushClient = PushClient.getInstance(context)
                    val alias = pushClient.alias
                    if (!TextUtils.isEmpty(alias)) {
                        PushClient.getInstance(context).unBindAlias(alias, null)
                    }
                }
            }
        }

        fun logout(context: Context) {
            // These five values are read before clear() and written back after it, so the
            // first-launch flag, privacy consent and push registration ids survive logout while
            // every other preference is erased.
            val first = PreferenceStore.get("user_is_first", true)
            val agree = PreferenceStore.get("agree_privacy", false)
            val hmsToken = PreferenceStore.get("hw_token", "")
            val oppoToken = PreferenceStore.get("oppo_regid", "")
            val vivoToken = PreferenceStore.get("vivo_regid", "")
            PreferenceStore.clear()
            PreferenceStore.put("user_is_first", first)
            PreferenceStore.put("agree_privacy", agree)
            PreferenceStore.put("hw_token", hmsToken)
            PreferenceStore.put("oppo_regid", oppoToken)
            PreferenceStore.put("vivo_regid", vivoToken)
            // After the preferences are reset, device and user data are cleared, push aliases
            // removed, the MQTT connection stopped, and finally all activities are finished.
            DeviceManager.clearDevices()
            UserManager.clearUser()
            clearPushAliases(context)
            MqttSocketManager.stopAsync()
            AppManager.getAppManager().killAll()
        }

        /**
         * Runs entirely on a new thread. JPush tags are cleaned first, then the tags or topics of
         * the detected maker's service are removed, and return@Thread ends the thread early for
         * the branch with nothing to remove.
         */
        private fun startClearTags(context: Context) {
            Thread {
                JPushInterface.cleanTags(context, 1)
                if (isXiaomi()) {
                    var tags = com.xiaomi.mipush.sdk.l.k(context)
                    tags.forEach { tag ->
                        com.xiaomi.mipush.sdk.l.h(context, tag, null)
                    }
                } else if (isHuawei() && !TextUtils.isEmpty(PreferenceStore.get("hw_token", ""))) {
                    try {
                        var appId = a_2.a(context).a("client/app_id")
                        HmsMessaging.getInstance(context).unsubscribe(appId)
                    } catch (e: ApiException) {
                        Logger.error("delete token fail")
                    }
                } else if (isOppo()) {
                    return@Thread
                } else if (isVivo()) {
                    val pushClient = PushClient.getInstance(context)
                    val topics = pushClient.topics
                    topics.forEach { topic ->
                        PushClient.getInstance(context).delTopic(
                            topic, null
                        )
                        // Each topic deletion is followed by a three-second pause on this
                        // background thread, so n topics take about 3n seconds.
                        Thread.sleep(3 * 1000L)
                    }
                }
            }.start()
        }
    }

}
