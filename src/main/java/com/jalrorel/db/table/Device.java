/*
 * Carries one device's record as plain mutable fields, with overlapping constructors for callers
 * that know different subsets of them and a getter and setter per field. Field initializers give
 * isSweep, isDeviceWork and the MQTT host, port and IP their starting values before any
 * constructor body runs, so every partial constructor keeps those defaults and only the full
 * constructor replaces them. createTime takes the current clock only in the constructor that takes
 * device_uid first; the full constructor copies it from its argument and the others leave it at 0.
 * toString prints only a subset of the fields.
 */
package com.jalrorel.db.table;

public class Device {
    /**
     * Boxed Long, so it stays null in every constructor that takes no id, including the
     * no-argument one and the device_uid one.
     */
    private Long id;

    private String name;

    private String device_uid;

    private String binddevice_id;

    private String status;

    private String status_udp;

    private String mac;

    private String nickName;

    private String voiceName;

    /**
     * Holds milliseconds from System.currentTimeMillis when set by the device_uid constructor; the
     * other partial constructors leave it at 0.
     */
    private long createTime;

    private long createTime_udp;

    private String deviceType;

    private String device_display_type;

    private int sweepTime;

    private int sweepArea;

    private String version;

    /**
     * Starts false; only the full constructor and setIsSweep change it.
     */
    private boolean isSweep = false;

    private String auth;

    private String addr;

    private String defaultDevice;

    private String device_sn;

    private String device_valid_location;

    private String device_invalid_location;

    /**
     * Starts at 1 rather than the int default 0, so a Device built any way but the full
     * constructor reports 1 from getIsDeviceWork until the setter changes it.
     */
    private int isDeviceWork = 1;


    /**
     * Default broker host, port and IP. Passing null or 0 to the full constructor overwrites these
     * defaults instead of falling back to them.
     */
    private String device_mqtt_server = "mqtt.server.example";

    /**
     * 1883 is the standard port for unencrypted MQTT connections.
     */
    private int device_mqtt_server_port = 1883;
    private String device_mqtt_server_ip = "203.0.113.10";

    /**
     * This one field backs two getter names, getIsShowH10 and isShowH10, and two setter names,
     * setIsShowH10 and setShowH10, so a change through either setter is seen by both getters.
     */
    private boolean isShowH10 = false;


    /**
     * Lists twelve fields; the uid, bind id, UDP fields, auth, addr, serial, locations, flags and
     * MQTT settings are among those left out. Null strings print as 'null', so new Device("a",
     * "on", "t", 5, 10) gives id=null, name='a', mac='null', createTime='0' and so on, with
     * createTime quoted although it is a long.
     */
    @Override
    public String toString() {
        return "Device{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", status='" + status + '\'' +
                ", mac='" + mac + '\'' +
                ", nickName='" + nickName + '\'' +
                ", voiceName='" + voiceName + '\'' +
                ", createTime='" + createTime + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", sweepTime=" + sweepTime +
                ", sweepArea=" + sweepArea +
                ", version='" + version + '\'' +
                ", isSweep=" + isSweep +
                '}';
    }

    /**
     * Leaves id, mac, version and every other field it does not name at its initializer or Java
     * default, so id is null and createTime is 0.
     */
    public Device(String name, String status, String deviceType, int sweepTime, int sweepArea) {
        this.name = name;
        this.status = status;
        this.deviceType = deviceType;
        this.sweepTime = sweepTime;
        this.sweepArea = sweepArea;
    }

    /**
     * Matches the nine-argument constructor below except that it takes no nickName, which stays
     * null.
     */
    public Device(Long id, String name, String status, String mac, String deviceType, int sweepTime, int sweepArea, String version) {
        this.id = id;
        this.name = name;
        this.status = status;
        this.mac = mac;
        this.deviceType = deviceType;
        this.sweepTime = sweepTime;
        this.sweepArea = sweepArea;
        this.version = version;
    }

    /**
     * The argument order puts nickName before name, the reverse of the nine-argument constructor,
     * so swapping the two at a call site still compiles. This is the only partial constructor that
     * stamps createTime with the current time; id stays null.
     */
    public Device(String device_uid, String nickName, String name, String status, String mac, String version, String deviceType) {
        this.device_uid = device_uid;
        this.name = name;
        this.nickName = nickName;
        this.status = status;
        this.mac = mac;
        this.version = version;
        this.deviceType = deviceType;
        createTime = System.currentTimeMillis();
    }

    /**
     * Takes name before nickName; createTime stays 0 and the UDP, auth and location fields stay
     * null.
     */
    public Device(Long id, String name, String nickName, String status, String mac, String deviceType, int sweepTime, int sweepArea, String version) {
        this.id = id;
        this.name = name;
        this.nickName = nickName;
        this.status = status;
        this.mac = mac;
        this.deviceType = deviceType;
        this.sweepTime = sweepTime;
        this.sweepArea = sweepArea;
        this.version = version;
    }

    /**
     * Builds an empty Device to be filled through setters; the field initializers still apply, so
     * isDeviceWork is 1 and the MQTT fields hold their defaults.
     */
    public Device() {
    }

    /**
     * Sets every field from its argument in the order the fields are declared, so the isDeviceWork
     * and MQTT defaults survive only if the caller passes them back in.
     */
    public Device(Long id, String name, String device_uid, String binddevice_id, String status, String status_udp, String mac, String nickName, String voiceName, long createTime, long createTime_udp, String deviceType, String device_display_type, int sweepTime, int sweepArea, String version, boolean isSweep, String auth, String addr, String defaultDevice, String device_sn, String device_valid_location, String device_invalid_location,int isDeviceWork, String device_mqtt_server, int device_mqtt_server_port, String device_mqtt_server_ip, boolean isShowH10) {
        this.id = id;
        this.name = name;
        this.device_uid = device_uid;
        this.binddevice_id = binddevice_id;
        this.status = status;
        this.status_udp = status_udp;
        this.mac = mac;
        this.nickName = nickName;
        this.voiceName = voiceName;
        this.createTime = createTime;
        this.createTime_udp = createTime_udp;
        this.deviceType = deviceType;
        this.device_display_type = device_display_type;
        this.sweepTime = sweepTime;
        this.sweepArea = sweepArea;
        this.version = version;
        this.isSweep = isSweep;
        this.auth = auth;
        this.addr = addr;
        this.defaultDevice = defaultDevice;
        this.device_sn = device_sn;
        this.device_valid_location = device_valid_location;
        this.device_invalid_location = device_invalid_location;
        this.isDeviceWork = isDeviceWork;
        this.device_mqtt_server = device_mqtt_server;
        this.device_mqtt_server_port = device_mqtt_server_port;
        this.device_mqtt_server_ip = device_mqtt_server_ip;
        this.isShowH10 = isShowH10;
    }

    public String getAddr() {
        return addr;
    }

    public String getAuth() {
        return auth;
    }

    public String getBinddevice_id() {
        return binddevice_id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getCreateTime_udp() {
        return createTime_udp;
    }

    public String getDefaultDevice() {
        return defaultDevice;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDevice_display_type() {
        return device_display_type;
    }

    public String getDevice_invalid_location() {
        return device_invalid_location;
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

    public String getDevice_sn() {
        return device_sn;
    }

    public String getDevice_uid() {
        return device_uid;
    }

    public String getDevice_valid_location() {
        return device_valid_location;
    }

    public Long getId() {
        return id;
    }

    public int getIsDeviceWork() {
        return isDeviceWork;
    }

    /**
     * Reads the same field as isShowH10() below.
     */
    public boolean getIsShowH10() {
        return isShowH10;
    }

    public boolean getIsSweep() {
        return isSweep;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    public String getStatus() {
        return status;
    }

    public String getStatus_udp() {
        return status_udp;
    }

    public int getSweepArea() {
        return sweepArea;
    }

    public int getSweepTime() {
        return sweepTime;
    }

    public String getVersion() {
        return version;
    }

    public String getVoiceName() {
        return voiceName;
    }

    public boolean isShowH10() {
        return isShowH10;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setBinddevice_id(String binddevice_id) {
        this.binddevice_id = binddevice_id;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCreateTime_udp(long createTime_udp) {
        this.createTime_udp = createTime_udp;
    }

    public void setDefaultDevice(String defaultDevice) {
        this.defaultDevice = defaultDevice;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDevice_display_type(String device_display_type) {
        this.device_display_type = device_display_type;
    }

    public void setDevice_invalid_location(String device_invalid_location) {
        this.device_invalid_location = device_invalid_location;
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

    public void setDevice_sn(String device_sn) {
        this.device_sn = device_sn;
    }

    public void setDevice_uid(String device_uid) {
        this.device_uid = device_uid;
    }

    public void setDevice_valid_location(String device_valid_location) {
        this.device_valid_location = device_valid_location;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsDeviceWork(int isDeviceWork) {
        this.isDeviceWork = isDeviceWork;
    }

    /**
     * Writes the same field as setShowH10 below.
     */
    public void setIsShowH10(boolean isShowH10) {
        this.isShowH10 = isShowH10;
    }

    public void setIsSweep(boolean isSweep) {
        this.isSweep = isSweep;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setShowH10(boolean showH10) {
        isShowH10 = showH10;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatus_udp(String status_udp) {
        this.status_udp = status_udp;
    }

    public void setSweepArea(int sweepArea) {
        this.sweepArea = sweepArea;
    }

    public void setSweepTime(int sweepTime) {
        this.sweepTime = sweepTime;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVoiceName(String voiceName) {
        this.voiceName = voiceName;
    }
}
