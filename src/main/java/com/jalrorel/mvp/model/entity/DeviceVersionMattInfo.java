/*
 * Pairs two version strings. The no-argument constructor leaves both null. The two-argument one
 * takes the current value first and the new value second, so swapping the arguments silently swaps
 * the fields.
 */
package com.jalrorel.mvp.model.entity;

public class DeviceVersionMattInfo {
    private String version_current;
    private String version_new;

    public DeviceVersionMattInfo() {

    }

    public String getVersion_current() {
        return version_current;
    }

    public String getVersion_new() {
        return version_new;
    }

    public void setVersion_current(String version_current) {
        this.version_current = version_current;
    }

    public void setVersion_new(String version_new) {
        this.version_new = version_new;
    }

    public DeviceVersionMattInfo(String version_current, String version_new) {
        this.version_current = version_current;
        this.version_new = version_new;
    }
}
