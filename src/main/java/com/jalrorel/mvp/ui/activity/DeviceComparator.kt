/*
 * Sorts devices so those with the larger defaultDevice value come first; ties are ordered by
 * ascending binddevice_id, or left equal when either id is null.
 */
package com.jalrorel.mvp.ui.activity

import com.jalrorel.db.table.Device

object DeviceComparator : Comparator<Device> {
    override fun compare(o1: Device, o2: Device): Int {
        return if (o2.defaultDevice == o1.defaultDevice) {
            if (null != o1.binddevice_id && null != o2.binddevice_id) {
                o1.binddevice_id.compareTo(o2.binddevice_id)
            } else {
                0
            }
        } else {
            o2.defaultDevice.compareTo(o1.defaultDevice)
        }
    }
}
