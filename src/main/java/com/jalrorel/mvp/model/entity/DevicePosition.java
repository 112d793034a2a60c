package com.jalrorel.mvp.model.entity;

/**
 * A point of the robot on its map, in map units: the position it reports (1600) and each point of
 * its stored path.
 */
public class DevicePosition {
    private double x;
    private double y;

    public DevicePosition() {
    }

    public DevicePosition(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }
}
