/*
 * Pairs a DeviceVoiceDowload payload with a message string. Both are null until set, so check data
 * before reading its fields.
 */
package com.jalrorel.mvp.model.entity;

/**
 * 语音包请求设备
 */
public class DeviceVoiceCmd {
    private DeviceVoiceDowload data;
    private String message;

    public DeviceVoiceDowload getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setData(DeviceVoiceDowload data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
