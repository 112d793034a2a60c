/*
 * Integer codes for device states, numbered 0 to 18 with no name for 15. CHARGE_PAUSE (16) is
 * declared after WASH (17), so declaration order is not numeric order.
 */
package cn.pelnovik.veniimqtt.config

object SyncStatusCode {
    const val ESTATE_INIT = 0
    const val ESTATE_IDLE = 1
    const val ESTATE_CLEAN = 2
    const val ESTATE_PAUSE_CLEAN = 3
    const val ESTATE_BACK_CHARGE = 4
    const val ESTATE_BACK_WASH = 5
    const val ESTATE_COME_HERE = 6
    const val ESTATE_APP_CONTROL = 7
    const val ESTATE_VOICE = 8
    const val ESTATE_LOW_BATTERY = 9
    const val ESTATE_OTA = 10
    const val ESTATE_CHARGE = 11
    const val ESTATE_CHARGE_END = 12
    const val ESTATE_DORMANCY = 13
    const val ESTATE_ERROR = 14
    const val ESTATE_WASH = 17
    const val ESTATE_CHARGE_PAUSE = 16
    const val ESTATE_DORMANCY_WORKING = 18
}
