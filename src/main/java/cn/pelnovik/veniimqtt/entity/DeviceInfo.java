/*
 * Holds one device's settings and state in public fields with defaults; washValue and deviceStatus
 * start at -1 and cleanFrequency starts at 8.
 */
package cn.pelnovik.veniimqtt.entity;

import java.util.List;

public class DeviceInfo {
    public List<ClearZoneEntity> CleanZones;
    public boolean hasPet;
    public boolean isOpenCamera;
    public Integer volume;
    /**
     * Built eagerly, so each new DeviceInfo computes and logs the local time zone through
     * RuglarSetBean.
     */
    public RuglarSetBean ruglarSet = new RuglarSetBean();
    public Integer washValue = -1;
    public String version = "v1.0";
    public int versionNum = 0;
    public boolean isOpenMapUpload = false;
    public int cleanFrequency = 8;
    public int sprayWater = 0;
    public int airDrying = 0;
    public boolean isWaterDisinfect = false;
    public boolean isH10Clear = false;
    public int deviceStatus = -1;
}
