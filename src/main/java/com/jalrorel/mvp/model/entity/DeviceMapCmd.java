package com.jalrorel.mvp.model.entity;

/**
 * What a saved map is restored from (1704, inside DeviceMapData): the address the robot downloads
 * the map file from, and the file's md5.
 */
public class DeviceMapCmd {
    private String downUrl;
    private String md5;

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
