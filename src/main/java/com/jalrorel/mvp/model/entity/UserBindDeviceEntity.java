/*
 * Holds one record that joins a user to a device: device identity and state, user fields such as
 * user_id, user_mobile, user_sex and user_old, and the binding's own id, status and time. Each
 * getter and setter returns or stores its field as given, with no checks, and toString renders the
 * values as one line of text.
 */
package com.jalrorel.mvp.model.entity;

public class UserBindDeviceEntity {

    /**
     * Fields keep their defaults until a setter runs, 0 for each int and null for each String. The
     * names keep their snake_case spelling, and values that look alike can differ in type, such as
     * binddevice_status as an int beside device_status as a String.
     */
    private int binddevice_status;
    private String device_status;
    private int device_id;
    private String device_productkey;
    /**
     * The time fields user_create_time, device_create_time and bind_time are plain int values, and
     * nothing in this class fixes their unit or converts them.
     */
    private int user_create_time;
    private String device_nickname;
    private String device_type;
    private String device_macaddress;
    private String device_version;
    private int user_sex;
    private int user_old;
    private String device_name;
    private int device_create_time;
    private int user_id;
    private String user_mobile;
    private String user_productkey;
    private String device_voicename;

    private String device_uid;
    private int binddevice_id;
    private int bind_time;

    /**
     * The getters and setters below are one-line accessors sorted by field name rather than by
     * declaration order. None of them validates, so a null String or a negative int is stored and
     * returned unchanged.
     */
    public int getBind_time() {
        return bind_time;
    }

    public int getBinddevice_id() {
        return binddevice_id;
    }

    public int getBinddevice_status() {
        return binddevice_status;
    }

    public int getDevice_create_time() {
        return device_create_time;
    }

    public int getDevice_id() {
        return device_id;
    }

    public String getDevice_macaddress() {
        return device_macaddress;
    }

    public String getDevice_name() {
        return device_name;
    }

    public String getDevice_nickname() {
        return device_nickname;
    }

    public String getDevice_productkey() {
        return device_productkey;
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

    public String getDevice_version() {
        return device_version;
    }

    public String getDevice_voicename() {
        return device_voicename;
    }

    public int getUser_create_time() {
        return user_create_time;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getUser_mobile() {
        return user_mobile;
    }

    public int getUser_old() {
        return user_old;
    }

    public String getUser_productkey() {
        return user_productkey;
    }

    public int getUser_sex() {
        return user_sex;
    }

    public void setBind_time(int bind_time) {
        this.bind_time = bind_time;
    }

    public void setBinddevice_id(int binddevice_id) {
        this.binddevice_id = binddevice_id;
    }

    public void setBinddevice_status(int binddevice_status) {
        this.binddevice_status = binddevice_status;
    }

    public void setDevice_create_time(int device_create_time) {
        this.device_create_time = device_create_time;
    }

    public void setDevice_id(int device_id) {
        this.device_id = device_id;
    }

    public void setDevice_macaddress(String device_macaddress) {
        this.device_macaddress = device_macaddress;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public void setDevice_nickname(String device_nickname) {
        this.device_nickname = device_nickname;
    }

    public void setDevice_productkey(String device_productkey) {
        this.device_productkey = device_productkey;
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

    public void setDevice_version(String device_version) {
        this.device_version = device_version;
    }

    public void setDevice_voicename(String device_voicename) {
        this.device_voicename = device_voicename;
    }

    public void setUser_create_time(int user_create_time) {
        this.user_create_time = user_create_time;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setUser_mobile(String user_mobile) {
        this.user_mobile = user_mobile;
    }

    public void setUser_old(int user_old) {
        this.user_old = user_old;
    }

    public void setUser_productkey(String user_productkey) {
        this.user_productkey = user_productkey;
    }

    public void setUser_sex(int user_sex) {
        this.user_sex = user_sex;
    }

    @Override
    public String toString() {
        // Builds the text by concatenation in a fixed order that begins with device_version rather
        // than the first declared field. String values are wrapped in single quotes and int values
        // are not, so a fresh instance prints UserBindDeviceEntity{device_version='null',
        // binddevice_status=0, and so on. Nineteen of the twenty fields appear, and device_uid is
        // not among them.
        return "UserBindDeviceEntity{" +
                "device_version='" + device_version + '\'' +
                ", binddevice_status=" + binddevice_status +
                ", device_status='" + device_status + '\'' +
                ", device_id=" + device_id +
                ", device_productkey='" + device_productkey + '\'' +
                ", user_create_time=" + user_create_time +
                ", device_nickname='" + device_nickname + '\'' +
                ", device_type='" + device_type + '\'' +
                ", device_macaddress='" + device_macaddress + '\'' +
                ", user_sex=" + user_sex +
                ", user_old=" + user_old +
                ", device_name='" + device_name + '\'' +
                ", device_create_time=" + device_create_time +
                ", user_id=" + user_id +
                ", user_mobile='" + user_mobile + '\'' +
                ", user_productkey='" + user_productkey + '\'' +
                ", device_voicename='" + device_voicename + '\'' +
                ", binddevice_id=" + binddevice_id +
                ", bind_time=" + bind_time +
                '}';
    }
}
