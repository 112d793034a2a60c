/*
 * Holds the fields of one request (cmd, downUrl, id, md5sum and process), each stored exactly as
 * given, with no checks.
 */
package com.jalrorel.mvp.model.entity;

/**
 * 语音包通知设备
 */
public class DeviceVoiceDowload {

    private String cmd;
    private String downUrl;
    private String id;
    private String md5sum;
    /**
     * Boxed Integer, so it can be null. Unboxing a null getProcess() into an int throws
     * NullPointerException.
     */
    private Integer process;

    public String getCmd() {
        return cmd;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public String getId() {
        return id;
    }

    public String getMd5sum() {
        return md5sum;
    }

    public Integer getProcess() {
        return process;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMd5sum(String md5sum) {
        this.md5sum = md5sum;
    }

    public void setProcess(Integer process) {
        this.process = process;
    }
}
