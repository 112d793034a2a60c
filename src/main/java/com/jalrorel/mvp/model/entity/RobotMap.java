/*
 * Describes a map by a precision value, an integer width and height, a double origin, its data
 * both as a String and as a raw byte array, and a path id. The six-argument constructor and the
 * setters fill it. Nothing checks that width, height and data length agree.
 */
package com.jalrorel.mvp.model.entity;

public class RobotMap {

    /**
     * 地图精度
     */
    private double precision;

    /**
     * 地图宽度
     */
    private int width;

    /**
     * 地图高度
     */
    private int height;

    /**
     * 地图原点x
     */
    private double originX;

    /**
     * 地图原点y
     */
    private double originY;

    /**
     * 地图数据
     */
    private String mapData;

    /**
     * 地图的字节
     */
    private byte[] mapDataBytes;

    /**
     * 地图pathId
     */
    private int pathId;

    public RobotMap() {

    }


    public int getHeight() {
        return height;
    }

    public String getMapData() {
        return mapData;
    }

    /**
     * Returns the stored array itself, so a caller's changes alter this map's bytes.
     * setMapDataBytes likewise keeps the caller's array.
     */
    public byte[] getMapDataBytes() {
        return mapDataBytes;
    }

    public double getOriginX() {
        return originX;
    }

    public double getOriginY() {
        return originY;
    }

    public int getPathId() {
        return pathId;
    }

    public double getPrecision() {
        return precision;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMapData(String mapData) {
        this.mapData = mapData;
    }

    public void setMapDataBytes(byte[] mapDataBytes) {
        this.mapDataBytes = mapDataBytes;
    }

    public void setOriginX(double originX) {
        this.originX = originX;
    }

    public void setOriginY(double originY) {
        this.originY = originY;
    }

    public void setPathId(int pathId) {
        this.pathId = pathId;
    }

    public void setPrecision(double precision) {
        this.precision = precision;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Prints precision, size, origin and the whole mapData string but leaves out mapDataBytes and
     * pathId, so two maps differing only there print alike.
     */
    @Override
    public String toString() {
        return "RobotMap{" +
                "precision=" + precision +
                ", width=" + width +
                ", height=" + height +
                ", originX=" + originX +
                ", originY=" + originY +
                ", mapData='" + mapData + '\'' +
                '}';
    }

    /**
     * Sets everything except mapDataBytes and pathId, which stay null and 0 until their setters
     * run.
     */
    public RobotMap(double precision, int width, int height, double originX, double originY, String mapData) {

        this.precision = precision;
        this.width = width;
        this.height = height;
        this.originX = originX;
        this.originY = originY;
        this.mapData = mapData;
    }
}
