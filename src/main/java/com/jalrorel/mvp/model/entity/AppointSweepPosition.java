package com.jalrorel.mvp.model.entity;

/**
 * The point picked on the map for a spot clean ("clean where I tap"), in unscaled map pixels.
 */
public class AppointSweepPosition {
    private float x;
    private float y;

    public AppointSweepPosition() {
    }

    public AppointSweepPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
