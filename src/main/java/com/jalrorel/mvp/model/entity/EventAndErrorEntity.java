/*
 * Maps a JSON record of a device error or event (explanation text, MAC address, record id, an int
 * time and a type string) onto fields whose snake_case names are the JSON keys.
 */
package com.jalrorel.mvp.model.entity;

import com.google.gson.Gson;

public class EventAndErrorEntity {

    private String device_error_info_explain;
    private String device_macaddress;
    private int history_error_info_id;
    private int time;
    private String type;

    /**
     * A fresh Gson fills fields by exact field name, so absent keys leave 0 or null. A null or
     * empty string returns null, and malformed JSON throws JsonSyntaxException.
     */
    public static EventAndErrorEntity objectFromData(String str) {

        return new Gson().fromJson(str, EventAndErrorEntity.class);
    }

    public String getDevice_error_info_explain() {
        return device_error_info_explain;
    }

    public void setDevice_error_info_explain(String device_error_info_explain) {
        this.device_error_info_explain = device_error_info_explain;
    }

    public String getDevice_macaddress() {
        return device_macaddress;
    }

    public void setDevice_macaddress(String device_macaddress) {
        this.device_macaddress = device_macaddress;
    }

    public int getHistory_error_info_id() {
        return history_error_info_id;
    }

    public void setHistory_error_info_id(int history_error_info_id) {
        this.history_error_info_id = history_error_info_id;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
