/*
 * Holds the four corners of a zone, each as an integer list. Nothing checks a list's length or
 * where the corners lie relative to each other.
 */
package com.jalrorel.mvp.model.entity;

import java.util.List;

public class ClearZonePosition {
    private List<Integer> leftBottom;//左下 点
    private List<Integer> leftTop;//左上 点
    private List<Integer> rightBottom;//右下 点
    private List<Integer> rightTop;//右上 点

    /**
     * Leaves every corner null until its setter is called.
     */
    public ClearZonePosition() {
    }

    public List<Integer> getLeftBottom() {
        return leftBottom;
    }

    public List<Integer> getLeftTop() {
        return leftTop;
    }

    public List<Integer> getRightBottom() {
        return rightBottom;
    }

    public List<Integer> getRightTop() {
        return rightTop;
    }

    public void setLeftBottom(List<Integer> leftBottom) {
        this.leftBottom = leftBottom;
    }

    public void setLeftTop(List<Integer> leftTop) {
        this.leftTop = leftTop;
    }

    public void setRightBottom(List<Integer> rightBottom) {
        this.rightBottom = rightBottom;
    }

    public void setRightTop(List<Integer> rightTop) {
        this.rightTop = rightTop;
    }

    /**
     * Parameters run clockwise from top-left (leftTop, rightTop, rightBottom, leftBottom), not in
     * field declaration order, so pass the corners in that order.
     */
    public ClearZonePosition(List<Integer> leftTop, List<Integer> rightTop, List<Integer> rightBottom, List<Integer> leftBottom) {
        this.leftTop = leftTop;
        this.rightTop = rightTop;
        this.rightBottom = rightBottom;
        this.leftBottom = leftBottom;
    }
}
