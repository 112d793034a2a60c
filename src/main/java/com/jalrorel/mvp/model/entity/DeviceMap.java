/*
 * Describes one stored map: an int id, a name, a status string, an md5 string, two file paths, the
 * device_macaddress string, a creation time and an isUsed flag. It is a plain Serializable holder
 * with no logic, and every field starts null, 0 or false until a setter runs.
 */
package com.jalrorel.mvp.model.entity;

import java.io.Serializable;

public class DeviceMap implements Serializable {

    /**
     * A long, unlike the int times in the history entities, so values above 2147483647 fit.
     */
    private long maps_create_time;
    private String maps_md5;
    private String device_macaddress;
    private String history_file_path;
    private String maps_file_path;
    private String maps_name;
    private int maps_id;
    private String maps_status;
    /**
     * Read through isUsed() and written through setUsed(), and it defaults to false.
     */
    private boolean isUsed;

    public DeviceMap() {
    }


    public String getDevice_macaddress() {
        return device_macaddress;
    }

    public String getHistory_file_path() {
        return history_file_path;
    }

    public long getMaps_create_time() {
        return maps_create_time;
    }

    public String getMaps_file_path() {
        return maps_file_path;
    }

    public int getMaps_id() {
        return maps_id;
    }

    public String getMaps_md5() {
        return maps_md5;
    }

    public String getMaps_name() {
        return maps_name;
    }

    public String getMaps_status() {
        return maps_status;
    }

    public boolean isUsed() {
        return isUsed;
    }

    public void setDevice_macaddress(String device_macaddress) {
        this.device_macaddress = device_macaddress;
    }

    public void setHistory_file_path(String history_file_path) {
        this.history_file_path = history_file_path;
    }

    public void setMaps_create_time(long maps_create_time) {
        this.maps_create_time = maps_create_time;
    }

    public void setMaps_file_path(String maps_file_path) {
        this.maps_file_path = maps_file_path;
    }

    public void setMaps_id(int maps_id) {
        this.maps_id = maps_id;
    }

    public void setMaps_md5(String maps_md5) {
        this.maps_md5 = maps_md5;
    }

    public void setMaps_name(String maps_name) {
        this.maps_name = maps_name;
    }

    public void setMaps_status(String maps_status) {
        this.maps_status = maps_status;
    }

    public void setUsed(boolean used) {
        isUsed = used;
    }
}
