/*
 * Carries one string, curVoicePackage, which stays null until its setter runs.
 */
package com.jalrorel.mvp.model.entity;

/**
 * 语音包切换设备响应
 */
public class DeviceVoiceCmdResponse {
    private String curVoicePackage;

    public String getCurVoicePackage() {
        return curVoicePackage;
    }

    public void setCurVoicePackage(String curVoicePackage) {
        this.curVoicePackage = curVoicePackage;
    }
}
