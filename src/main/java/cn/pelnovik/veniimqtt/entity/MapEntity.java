/*
 * Holds one map: a map string with two recorded lengths and an md5 value, a grid width, height and
 * resolution, the minimum x and y, the charge handle's position, angle and state, and the zone
 * list. All fields are filled through setters. Object fields start as null and numeric fields as
 * 0, and nothing here checks that the recorded lengths or md5 agree with the map string.
 */
package cn.pelnovik.veniimqtt.entity;

import java.util.List;

public class MapEntity {
    /**
     * Holds ClearZoneEntity zones, which compare by id, so Collections.sort on this list puts them
     * in id order. It stays null until setArea is called.
     */
    private List<ClearZoneEntity> area;
    private int base64_len;
    private int chargeHandlePhi;
    /**
     * No length is enforced, so callers must check how many entries the list holds before they
     * index into it.
     */
    private List<Integer> chargeHandlePos;
    private String chargeHandleState;
    private int height;
    private int lz4_len;
    private String mac;
    private String map;
    private int mapId;
    private String md5;
    private String name;
    private int pathId;
    private float resolution;
    private String url;
    private int width;
    private float x_min;
    private float y_min;

    /**
     * Returns the stored list itself, so changes a caller makes to it are seen by this entity as
     * well.
     */
    public List<ClearZoneEntity> getArea() {
        return this.area;
    }

    public int getBase64_len() {
        return this.base64_len;
    }

    public int getChargeHandlePhi() {
        return this.chargeHandlePhi;
    }

    public List<Integer> getChargeHandlePos() {
        return this.chargeHandlePos;
    }

    public String getChargeHandleState() {
        return this.chargeHandleState;
    }

    public int getHeight() {
        return this.height;
    }

    public int getLz4_len() {
        return this.lz4_len;
    }

    public String getMac() {
        return this.mac;
    }

    public String getMap() {
        return this.map;
    }

    public int getMapId() {
        return this.mapId;
    }

    public String getMd5() {
        return this.md5;
    }

    public String getName() {
        return this.name;
    }

    public int getPathId() {
        return this.pathId;
    }

    public float getResolution() {
        return this.resolution;
    }

    public String getUrl() {
        return this.url;
    }

    public int getWidth() {
        return this.width;
    }

    public float getX_min() {
        return this.x_min;
    }

    public float getY_min() {
        return this.y_min;
    }

    public void setArea(List<ClearZoneEntity> area) {
        this.area = area;
    }

    public void setBase64_len(int base64_len) {
        this.base64_len = base64_len;
    }

    public void setChargeHandlePhi(int chargeHandlePhi) {
        this.chargeHandlePhi = chargeHandlePhi;
    }

    public void setChargeHandlePos(List<Integer> chargeHandlePos) {
        this.chargeHandlePos = chargeHandlePos;
    }

    public void setChargeHandleState(String chargeHandleState) {
        this.chargeHandleState = chargeHandleState;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLz4_len(int lz4_len) {
        this.lz4_len = lz4_len;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMap(String map) {
        this.map = map;
    }

    public void setMapId(int mapId) {
        this.mapId = mapId;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPathId(int pathId) {
        this.pathId = pathId;
    }

    public void setResolution(float resolution) {
        this.resolution = resolution;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setX_min(float x_min) {
        this.x_min = x_min;
    }

    public void setY_min(float y_min) {
        this.y_min = y_min;
    }
}
