/*
 * Holds one list entry: an int id, a name, a download URL string, an md5 string and an isUsed flag
 * that starts false. There is no logic beyond the getters and setters.
 */
package com.jalrorel.mvp.model.entity;

/**
 * 语音包列表
 */
public class DeviceVoice {
    private String downloadUrl;
    private int id;
    private String md5Str;
    private String voiceName;
    /**
     * The accessors are isUsed() and setUsed(), not getIsUsed.
     */
    private boolean isUsed;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getId() {
        return id;
    }

    public String getMd5Str() {
        return md5Str;
    }

    public String getVoiceName() {
        return voiceName;
    }

    public boolean isUsed() {
        return isUsed;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMd5Str(String md5Str) {
        this.md5Str = md5Str;
    }

    public void setUsed(boolean used) {
        isUsed = used;
    }

    public void setVoiceName(String voiceName) {
        this.voiceName = voiceName;
    }
}
