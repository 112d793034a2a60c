/*
 * Holds device credentials and metadata: an id, a name, a product key, a secret and a password as
 * Strings. It also holds a client IP, create and modified times, status and type as untyped
 * Objects. Accessors store and return values as given, and toString renders all of them.
 */
package com.jalrorel.mvp.model.entity;

public class RegisterMqttEntity {

    private String deviceId;
    private String deviceSecret;
    private String productKey;
    private String devicePassword;
    /**
     * Typed Object, like gmtCreate, gmtModified, deviceStatus and deviceType, so whatever fills it
     * may store any shape. Readers must check the runtime type before casting.
     */
    private Object clientIp;
    private String deviceName;
    private Object gmtCreate;
    private Object gmtModified;
    private Object deviceStatus;
    private Object deviceType;

    public Object getClientIp() {
        return clientIp;
    }

    public void setClientIp(Object clientIp) {
        this.clientIp = clientIp;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDevicePassword() {
        return devicePassword;
    }

    public void setDevicePassword(String devicePassword) {
        this.devicePassword = devicePassword;
    }

    public String getDeviceSecret() {
        return deviceSecret;
    }

    public void setDeviceSecret(String deviceSecret) {
        this.deviceSecret = deviceSecret;
    }

    public Object getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(Object deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public Object getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(Object deviceType) {
        this.deviceType = deviceType;
    }

    public Object getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(Object gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public Object getGmtModified() {
        return gmtModified;
    }

    public void setGmtModified(Object gmtModified) {
        this.gmtModified = gmtModified;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    /**
     * Renders all ten fields in a fixed order that differs from the declaration order. String
     * fields are wrapped in single quotes, Object fields use their own toString, and a null prints
     * as null.
     */
    @Override
    public String toString() {
        return "RegisterMqttEntity{" +
                "deviceId='" + deviceId + '\'' +
                ", deviceSecret='" + deviceSecret + '\'' +
                ", devicePassword='" + devicePassword + '\'' +
                ", productKey='" + productKey + '\'' +
                ", deviceStatus=" + deviceStatus +
                ", deviceName='" + deviceName + '\'' +
                ", deviceType=" + deviceType +
                ", clientIp=" + clientIp +
                ", gmtCreate=" + gmtCreate +
                ", gmtModified=" + gmtModified +
                '}';
    }
}
