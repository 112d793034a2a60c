/*
 * Wraps the Device record that a reset event refers to.
 */
package cn.pelnovik.veniimqtt.entity;

import com.jalrorel.db.table.Device;

public class DeviceResetEvent {
    public Device device;

    public DeviceResetEvent(Device device) {
        this.device = device;
    }
}
