/*
 * Describes one device entry: string ids, MAC address, serial, names, status, type, location and
 * version strings, a creation time, and the MQTT server host, IP and port used to reach it. Two
 * camelCase booleans sit beside the snake_case fields with fixed starting values. Every member is
 * a plain accessor; the only behaviour is those field defaults.
 */
package com.jalrorel.mvp.model.entity;

public class QueryDevicesEntity {

    private String device_display_type;
    private String binddevice_id;
    /**
     * A long, the only 64-bit value here. device_id and the port are ints, and every other
     * descriptor is a String.
     */
    private long device_create_time;
    /**
     * An int id, while binddevice_id and device_uid are Strings. Nothing here ties these ids
     * together or checks them.
     */
    private int device_id;
    private String device_invalid_location;
    private String device_macaddress;
    /**
     * Starts as a preset host rather than null, as do the IP and port below. A device whose data
     * never sets them still has connection values, until a setter or a parser that writes fields
     * replaces them.
     */
    private String device_mqtt_server = "api.example";
    /**
     * 1883 is the registered port for plain MQTT. It stays until setDevice_mqtt_server_port
     * overwrites it.
     */
    private int device_mqtt_server_port = 1883;
    private String device_mqtt_server_ip = "203.0.113.10";
    private String device_name;
    private String device_nickname;
    private String device_sn;
    private String device_status;
    private String device_type;
    private String device_uid;
    private String device_valid_location;
    private String device_version;
    private String device_voicename;
    /**
     * The field is defaultdevice, but its accessors are getUser_defaultdevice and
     * setUser_defaultdevice. Field-name mapping keys it as defaultdevice, while bean-style tools
     * see a property named user_defaultdevice.
     */
    private String defaultdevice;

    /**
     * Starts true, so a device reads as working until setDeviceWork(false) runs. The getter is
     * isDeviceWork, and the setter drops the is prefix.
     */
    private boolean isDeviceWork = true;

    /**
     * Starts false and changes only through setShowH10.
     */
    private boolean isShowH10 = false;

    public String getBinddevice_id() {
        return binddevice_id;
    }

    public long getDevice_create_time() {
        return device_create_time;
    }

    public String getDevice_display_type() {
        return device_display_type;
    }

    public int getDevice_id() {
        return device_id;
    }

    public String getDevice_invalid_location() {
        return device_invalid_location;
    }

    public String getDevice_macaddress() {
        return device_macaddress;
    }

    public String getDevice_mqtt_server() {
        return device_mqtt_server;
    }

    public String getDevice_mqtt_server_ip() {
        return device_mqtt_server_ip;
    }

    public int getDevice_mqtt_server_port() {
        return device_mqtt_server_port;
    }

    public String getDevice_name() {
        return device_name;
    }

    public String getDevice_nickname() {
        return device_nickname;
    }

    public String getDevice_sn() {
        return device_sn;
    }

    public String getDevice_status() {
        return device_status;
    }

    public String getDevice_type() {
        return device_type;
    }

    public String getDevice_uid() {
        return device_uid;
    }

    public String getDevice_valid_location() {
        return device_valid_location;
    }

    public String getDevice_version() {
        return device_version;
    }

    public String getDevice_voicename() {
        return device_voicename;
    }

    public String getUser_defaultdevice() {
        return defaultdevice;
    }

    public boolean isDeviceWork() {
        return isDeviceWork;
    }

    public boolean isShowH10() {
        return isShowH10;
    }

    public void setBinddevice_id(String binddevice_id) {
        this.binddevice_id = binddevice_id;
    }

    public void setDeviceWork(boolean deviceWork) {
        isDeviceWork = deviceWork;
    }

    public void setDevice_create_time(long device_create_time) {
        this.device_create_time = device_create_time;
    }

    public void setDevice_display_type(String device_display_type) {
        this.device_display_type = device_display_type;
    }

    public void setDevice_id(int device_id) {
        this.device_id = device_id;
    }

    public void setDevice_invalid_location(String device_invalid_location) {
        this.device_invalid_location = device_invalid_location;
    }

    public void setDevice_macaddress(String device_macaddress) {
        this.device_macaddress = device_macaddress;
    }

    public void setDevice_mqtt_server(String device_mqtt_server) {
        this.device_mqtt_server = device_mqtt_server;
    }

    public void setDevice_mqtt_server_ip(String device_mqtt_server_ip) {
        this.device_mqtt_server_ip = device_mqtt_server_ip;
    }

    public void setDevice_mqtt_server_port(int device_mqtt_server_port) {
        this.device_mqtt_server_port = device_mqtt_server_port;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public void setDevice_nickname(String device_nickname) {
        this.device_nickname = device_nickname;
    }

    public void setDevice_sn(String device_sn) {
        this.device_sn = device_sn;
    }

    public void setDevice_status(String device_status) {
        this.device_status = device_status;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setDevice_uid(String device_uid) {
        this.device_uid = device_uid;
    }

    public void setDevice_valid_location(String device_valid_location) {
        this.device_valid_location = device_valid_location;
    }

    public void setDevice_version(String device_version) {
        this.device_version = device_version;
    }

    public void setDevice_voicename(String device_voicename) {
        this.device_voicename = device_voicename;
    }

    public void setShowH10(boolean showH10) {
        isShowH10 = showH10;
    }

    public void setUser_defaultdevice(String defaultdevice) {
        this.defaultdevice = defaultdevice;
    }
}
