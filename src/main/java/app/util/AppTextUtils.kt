/*
 * Turns raw values into display text, icons and validation results for the app's UI. Device error
 * and event codes are looked up as string resources through the caller's Context, so most results
 * follow the current locale. Weather descriptions map to mipmap drawable ids, and a few of those
 * depend on the current hour. The other helpers join strings and check numeric and password input.
 * No member holds state, so calls are independent and can come in any order.
 */
package app.util

import android.content.Context
import android.text.TextUtils
import com.jalrorel.R
import java.util.regex.Pattern

/**
 * Declared as an object, so there is a single instance and members are called as
 * AppTextUtils.method(...).
 */
object AppTextUtils {

    /**
     * Resolves an error code by exact match. Ids without a branch return the fixed English literal
     * "unknown error", which is not localized. These include 10, 19, 0, negatives, anything from
     * 44 to 99 and anything above 104.
     */
    fun getDeviceErrorText(context: Context, errorId: Int): String {
        return when (errorId) {
            // Codes 1 and 2 use resources named differently from the device_error_N pattern used
            // for every other code.
            1 -> context.getString(R.string.stop_by_power)
            2 -> context.getString(R.string.need_charge)
            3 -> context.getString(R.string.device_error_3)
            4 -> context.getString(R.string.device_error_4)
            5 -> context.getString(R.string.device_error_5)
            6 -> context.getString(R.string.device_error_6)
            7 -> context.getString(R.string.device_error_7)
            8 -> context.getString(R.string.device_error_8)
            9 -> context.getString(R.string.device_error_9)
            11 -> context.getString(R.string.device_error_11)
            12 -> context.getString(R.string.device_error_12)
            13 -> context.getString(R.string.device_error_13)
            14 -> context.getString(R.string.device_error_14)
            15 -> context.getString(R.string.device_error_15)
            16 -> context.getString(R.string.device_error_16)
            17 -> context.getString(R.string.device_error_17)
            18 -> context.getString(R.string.device_error_18)
            20 -> context.getString(R.string.device_error_20)
            21 -> context.getString(R.string.device_error_21)
            22 -> context.getString(R.string.device_error_22)
            23 -> context.getString(R.string.device_error_23)
            24 -> context.getString(R.string.device_error_24)
            25 -> context.getString(R.string.device_error_25)
            26 -> context.getString(R.string.device_error_26)
            27 -> context.getString(R.string.device_error_27)
            28 -> context.getString(R.string.device_error_28)
            29 -> context.getString(R.string.device_error_29)
            30 -> context.getString(R.string.device_error_30)
            31 -> context.getString(R.string.device_error_31)
            32 -> context.getString(R.string.device_error_32)
            33 -> context.getString(R.string.device_error_33)
            34 -> context.getString(R.string.device_error_34)
            35 -> context.getString(R.string.device_error_35)
            36 -> context.getString(R.string.device_error_36)
            37 -> context.getString(R.string.device_error_37)
            38 -> context.getString(R.string.device_error_38)
            39 -> context.getString(R.string.device_error_39)
            40 -> context.getString(R.string.device_error_40)
            41 -> context.getString(R.string.device_error_41)
            42 -> context.getString(R.string.device_error_42)
            43 -> context.getString(R.string.device_error_43)
            100 -> context.getString(R.string.device_error_100)
            101 -> context.getString(R.string.device_error_101)
            102 -> context.getString(R.string.device_error_102)
            103 -> context.getString(R.string.device_error_103)
            104 -> context.getString(R.string.device_error_104)
            else -> "unknown error"
        }
    }

    /**
     * Resolves an event code the same way. Codes 15 to 19 and anything above 24 other than 1631
     * fall through to the fixed "unkown event" literal.
     */
    fun getDeviceEventText(context: Context, eventId: Int): String {
        return when (eventId) {
            1 -> context.getString(R.string.device_event_1)
            2 -> context.getString(R.string.device_event_2)
            3 -> context.getString(R.string.device_event_3)
            4 -> context.getString(R.string.device_event_4)
            5 -> context.getString(R.string.device_event_5)
            6 -> context.getString(R.string.device_event_6)
            7 -> context.getString(R.string.device_event_7)
            8 -> context.getString(R.string.device_event_8)
            9 -> context.getString(R.string.device_event_9)
            10 -> context.getString(R.string.device_event_10)
            11 -> context.getString(R.string.device_event_11)
            12 -> context.getString(R.string.device_event_12)
            13 -> context.getString(R.string.device_event_13)
            14 -> context.getString(R.string.device_event_14)
            20 -> context.getString(R.string.device_event_20)
            21 -> context.getString(R.string.device_event_21)
            22 -> context.getString(R.string.device_event_22)
            23 -> context.getString(R.string.device_event_23)
            24 -> context.getString(R.string.device_event_24)
            // This id returns a hard-coded Chinese literal instead of a resource, so the text is
            // the same in every locale.
            1631 -> "非法入侵"
            else -> "unkown event"
        }
    }

    /**
     * Puts separator between elements, e.g. ["a","b","c"] with ", " gives "a, b, c".
     */
    fun joinList(list: List<String>, separator: String): String {
        // Returning early keeps the trim below from reaching substring(0, -separator.length) on an
        // empty builder, which would throw whenever the separator is non-empty.
        if (list.isEmpty())
            return ""

        val sb = StringBuilder()
        // Every element, including the last, gets a trailing separator, so the built string always
        // ends with one extra copy that must be removed.
        list.forEach {
            sb.append(it)
            sb.append(separator)
        }
        // Cuts exactly separator.length characters from the end: "a,b," becomes "a,b", a single
        // element "a," becomes "a", and an empty separator cuts nothing.
        return sb.toString().substring(0, sb.toString().length - separator.length)
    }

    /**
     * Matching is on the exact string, so any difference in spacing or punctuation misses every
     * branch.
     */
    fun getWeatherIcon(weather: String): Int {
        // Only three descriptions depend on DateUtils.getCurrentHour(). A value from 6 to 18
        // inclusive picks the first icon of the pair, so hour 18 still counts, while 19 or 5 picks
        // the second. Many descriptions share an icon, and any unmatched text, including an empty
        // string, falls to ic_weather1 whatever the hour.
        val weatherRc = when (weather) {
            "晴" -> if (DateUtils.getCurrentHour() in 6..18) R.mipmap.ic_weather1 else R.mipmap.ic_weather2
            "平静" -> if (DateUtils.getCurrentHour() in 6..18) R.mipmap.ic_weather1 else R.mipmap.ic_weather2
            "阴" -> R.mipmap.ic_weather6
            "多云" -> R.mipmap.ic_weather23
            "晴间多云" -> if (DateUtils.getCurrentHour() in 6..18) R.mipmap.ic_weather3 else R.mipmap.ic_weather4
            "少云" -> R.mipmap.ic_weather6
            "阵雨" -> R.mipmap.ic_weather5
            "强阵雨" -> R.mipmap.ic_weather5
            "雷阵雨" -> R.mipmap.ic_weather11
            "强雷阵雨" -> R.mipmap.ic_weather11
            "极端降雨" -> R.mipmap.ic_weather5
            "毛毛雨/细雨" -> R.mipmap.ic_weather7
            "雨" -> R.mipmap.ic_weather7
            "小雨" -> R.mipmap.ic_weather7
            "中雨" -> R.mipmap.ic_weather8
            "大雨" -> R.mipmap.ic_weather9
            "暴雨" -> R.mipmap.ic_weather10
            "大暴雨" -> R.mipmap.ic_weather10
            "特大暴雨" -> R.mipmap.ic_weather10
            "雨夹雪" -> R.mipmap.ic_weather17
            "雨雪天气" -> R.mipmap.ic_weather17
            "阵雨夹雪" -> R.mipmap.ic_weather30
            "冻雨" -> R.mipmap.ic_weather25
            "雪" -> R.mipmap.ic_weather13
            "阵雪" -> R.mipmap.ic_weather29
            "小雪" -> R.mipmap.ic_weather13
            "中雪" -> R.mipmap.ic_weather14
            "大雪" -> R.mipmap.ic_weather15
            "暴雪" -> R.mipmap.ic_weather16
            "冰雹" -> R.mipmap.ic_weather12
            "雷阵雨并伴有冰雹" -> R.mipmap.ic_weather24
            "雾" -> R.mipmap.ic_weather19
            "浓雾" -> R.mipmap.ic_weather19
            "强浓雾" -> R.mipmap.ic_weather19
            "轻雾" -> R.mipmap.ic_weather19
            "大雾" -> R.mipmap.ic_weather19
            "特强浓雾" -> R.mipmap.ic_weather19
            "霾" -> R.mipmap.ic_weather20
            "中度霾" -> R.mipmap.ic_weather20
            "重度霾" -> R.mipmap.ic_weather20
            "严重霾" -> R.mipmap.ic_weather20
            "有风" -> R.mipmap.ic_weather28
            "微风" -> R.mipmap.ic_weather28
            "和风" -> R.mipmap.ic_weather28
            "清风" -> R.mipmap.ic_weather28
            "强风/劲风" -> R.mipmap.ic_weather27
            "疾风" -> R.mipmap.ic_weather27
            "大风" -> R.mipmap.ic_weather27
            "烈风" -> R.mipmap.ic_weather27
            "扬沙" -> R.mipmap.ic_weather22
            "浮尘" -> R.mipmap.ic_weather22
            "龙卷风" -> R.mipmap.ic_weather21
            "沙尘暴" -> R.mipmap.ic_weather21
            "强沙尘暴" -> R.mipmap.ic_weather21
            "狂爆风" -> R.mipmap.ic_weather26
            "飓风" -> R.mipmap.ic_weather21
            "热带风暴" -> R.mipmap.ic_weather21
            "风暴" -> R.mipmap.ic_weather26
            "大雪-暴雪" -> R.mipmap.ic_weather16
            "中雪-大雪" -> R.mipmap.ic_weather15
            "小雪-中雪" -> R.mipmap.ic_weather14
            "大雨-暴雨" -> R.mipmap.ic_weather10
            "暴雨-大暴雨" -> R.mipmap.ic_weather10
            "大暴雨-特大暴雨" -> R.mipmap.ic_weather10
            "中雨-大雨" -> R.mipmap.ic_weather9
            "小雨-中雨" -> R.mipmap.ic_weather8
            "雨夹冰雹" -> R.mipmap.ic_weather18
            else -> R.mipmap.ic_weather1
        }
        return weatherRc
    }

    /**
     * Returns true only for text that parses as a Long greater than zero: "12" gives true, while
     * "0", "-5" and "" give false.
     */
    fun isPositiveNumber(str: String): Boolean {
        // An empty string skips parsing and counts as 0, so it returns false.
        val orgNum = if (TextUtils.isEmpty(str))
            0L else {
            try {
                // toLong throws on non-digit text, surrounding spaces, decimals such as "1.5" and
                // values beyond Long range such as "9223372036854775808". The catch turns each of
                // these into 0, so the method returns false instead of throwing.
                str.toLong()
            } catch (ex: Exception) {
                0L
            }
        }
        return orgNum > 0L
    }

    /**
     * The lookaheads at the start reject input made only of digits or only of letters. The
     * character class allows ASCII letters and digits only, 6 to 20 characters long. So "abc123"
     * passes, while "123456", "abcdef", "ab12" and "abc_123" fail.
     */
    fun isValidPassword(str: String): Boolean {
        //长度6-20位，须同时包含字母和数字，不能有特殊字符
        val regxStr = "^(?![0-9]+\$)(?![a-zA-Z]+\$)[0-9A-Za-z]{6,20}\$"
        // Pattern.matches compiles the expression on every call and requires the whole input to
        // match, not just a part of it.
        return Pattern.matches(regxStr, str)
    }

}
