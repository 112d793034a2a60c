/*
 * Class constructed from a Device, whose initializer creates a separate Device instance.
 */
package app.holder

import com.jalrorel.db.table.Device

class DeviceHolder (device: Device) {
    init {
        Device()
    }
}
