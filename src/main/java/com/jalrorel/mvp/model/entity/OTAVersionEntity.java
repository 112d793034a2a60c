/*
 * Describes one release record parsed from JSON: version identifiers, long timestamps, file
 * details, a checksum string and int status flags. objectFromData is the only logic; the rest are
 * accessors with no checks.
 */
package com.jalrorel.mvp.model.entity;

import com.google.gson.Gson;

public class OTAVersionEntity {

    private String clientVersion;
    private long createTime;
    private String description;
    /**
     * This is an int, so a size above 2147483647 cannot be held, and Gson throws on such a value
     * instead of storing it.
     */
    private int fileSize;
    private String fileUri;
    /**
     * Held as an int rather than a boolean, with no boolean view, so callers compare the number
     * themselves.
     */
    private int isForce;
    private String md5Str;
    private long publishTime;
    /**
     * Typed Object, so Gson fills it with whatever JSON shape arrives (string, map, list, or a
     * number as Double). Readers must check the runtime type.
     */
    private Object publishUser;
    private int versionId;
    private int versionStatus;
    private String whiteList;

    /**
     * A new Gson matches JSON keys to field names exactly, so missing keys leave 0 or null. A null
     * or empty input returns null, and malformed JSON throws JsonSyntaxException.
     */
    public static OTAVersionEntity objectFromData(String str) {

        return new Gson().fromJson(str, OTAVersionEntity.class);
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileUri() {
        return fileUri;
    }

    public void setFileUri(String fileUri) {
        this.fileUri = fileUri;
    }

    public int getIsForce() {
        return isForce;
    }

    public void setIsForce(int isForce) {
        this.isForce = isForce;
    }

    public String getMd5Str() {
        return md5Str;
    }

    public void setMd5Str(String md5Str) {
        this.md5Str = md5Str;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public Object getPublishUser() {
        return publishUser;
    }

    public void setPublishUser(Object publishUser) {
        this.publishUser = publishUser;
    }

    public int getVersionId() {
        return versionId;
    }

    public void setVersionId(int versionId) {
        this.versionId = versionId;
    }

    public int getVersionStatus() {
        return versionStatus;
    }

    public void setVersionStatus(int versionStatus) {
        this.versionStatus = versionStatus;
    }

    public String getWhiteList() {
        return whiteList;
    }

    public void setWhiteList(String whiteList) {
        this.whiteList = whiteList;
    }

}
