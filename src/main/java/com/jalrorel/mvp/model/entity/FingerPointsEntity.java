/*
 * Pairs an int time with a list of integer lists, both set by the only constructor and replaceable
 * through setters. The list is kept by reference, not copied.
 */
package com.jalrorel.mvp.model.entity;

import java.util.List;

public class FingerPointsEntity {
    private int time;
    private List<List<Integer>> list;

    public FingerPointsEntity(int time, List<List<Integer>> list) {
        this.time = time;
        this.list = list;
    }

    public List<List<Integer>> getList() {
        return list;
    }

    public int getTime() {
        return time;
    }

    public void setList(List<List<Integer>> list) {
        this.list = list;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
