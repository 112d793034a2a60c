/*
 * Has the same shape as the offline event and carries the mac of a device that came online.
 */
package cn.pelnovik.veniimqtt.entity;

public class DeviceOnLineEvent {
    public String mac;

    public DeviceOnLineEvent(String mac) {
        this.mac = mac;
    }
}
