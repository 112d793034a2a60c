package com.jalrorel.mvp.model.entity;

import java.io.Serializable;

/**
 * One item placed on the feng-shui map: its type (1 door, 2 plant, 3 fish tank, 4 kitchen,
 * 5 toilet, 6 bed), its position, scale and rotation on screen, and the map's scale, rotation and
 * origin at the moment it was placed.
 */
public class Divination implements Serializable {
    private int id;
    private int idType;
    private float x;
    private float y;
    private float scale = 1f;
    private float rotate;
    private float mapScale = 1f;
    private float mapRotate;
    private float offsetX;
    private float offsetY;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdType() {
        return idType;
    }

    public void setIdType(int idType) {
        this.idType = idType;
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

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public float getMapScale() {
        return mapScale;
    }

    public void setMapScale(float mapScale) {
        this.mapScale = mapScale;
    }

    public float getMapRotate() {
        return mapRotate;
    }

    public void setMapRotate(float mapRotate) {
        this.mapRotate = mapRotate;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }
}
