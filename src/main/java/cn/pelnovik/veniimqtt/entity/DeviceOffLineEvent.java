/*
 * Event that carries the mac string of a device for an offline notification.
 */
package cn.pelnovik.veniimqtt.entity;

public class DeviceOffLineEvent {
    public String mac;

    public DeviceOffLineEvent(String mac) {
        this.mac = mac;
    }
}
