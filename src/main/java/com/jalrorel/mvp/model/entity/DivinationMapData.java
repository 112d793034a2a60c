/*
 * Holds a map view's transform state as plain floats (a current and an earlier scale, an earlier
 * distance and rotation, and dx/dy offsets) together with a list of Divination entries. There is
 * no logic: unset floats read as 0 and the list as null until set.
 */
package com.jalrorel.mvp.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * With no serialVersionUID declared, the runtime derives one from the class shape, so adding or
 * removing fields stops older serialized copies from loading. Serializing also needs every
 * Divination in the list to be serializable.
 */
public class DivinationMapData implements Serializable {

    private float scale;
    private float oldScale;//旧的缩放
    private float oldDist;
    private float oldRotation;
    private float dx;//移动距离
    private float dy;//移动的距离
    private List<Divination> listDivination;

    public float getDx() {
        return dx;
    }

    public float getDy() {
        return dy;
    }

    public List<Divination> getListDivination() {
        return listDivination;
    }

    public float getOldDist() {
        return oldDist;
    }

    public float getOldRotation() {
        return oldRotation;
    }

    public float getOldScale() {
        return oldScale;
    }

    public float getScale() {
        return scale;
    }

    public void setDx(float dx) {
        this.dx = dx;
    }

    public void setDy(float dy) {
        this.dy = dy;
    }

    public void setListDivination(List<Divination> listDivination) {
        this.listDivination = listDivination;
    }

    public void setOldDist(float oldDist) {
        this.oldDist = oldDist;
    }

    public void setOldRotation(float oldRotation) {
        this.oldRotation = oldRotation;
    }

    public void setOldScale(float oldScale) {
        this.oldScale = oldScale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
