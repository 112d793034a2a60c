/*
 * Carries one version record (numeric and text version, platform, path, status, isForce, creation
 * time, describle) and builds it from JSON text through Gson. Gson fills the private fields by
 * reflection and matches JSON keys to the field names exactly as written, so renaming a field
 * changes which key it reads.
 */
package com.jalrorel.mvp.model.entity;

import com.google.gson.Gson;

public class DraletroVersionEntity {

    /**
     * Any field whose key is absent from the JSON keeps its default, 0 for the int fields and null
     * for the String fields, so a missing value cannot be told apart from a real 0.
     */
    private int id;
    private int versionInt;
    private String versionStr;
    private int platform;
    private String path;
    private int status;
    private int isForce;
    private String createTime;
    private String describle;

    /**
     * Hands str and this class to a new Gson built on every call and returns whatever fromJson gives
     * back. Nothing is checked or cached here.
     */
    public static DraletroVersionEntity objectFromData(String str) {

        // Malformed JSON makes fromJson throw JsonSyntaxException out of this method, and so does
        // a value that cannot convert to its field's type, such as non-numeric text under
        // versionInt.
        return new Gson().fromJson(str, DraletroVersionEntity.class);
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDescrible() {
        return describle;

    }

    public int getId() {
        return id;
    }

    public int getIsForce() {
        return isForce;
    }

    public String getPath() {
        return path;
    }

    public int getPlatform() {
        return platform;
    }

    public int getStatus() {
        return status;
    }

    public int getVersionInt() {
        return versionInt;
    }

    public String getVersionStr() {
        return versionStr;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDescrible(String describle) {
        this.describle = describle;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsForce(int isForce) {
        this.isForce = isForce;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setVersionInt(int versionInt) {
        this.versionInt = versionInt;
    }

    public void setVersionStr(String versionStr) {
        this.versionStr = versionStr;
    }
}
