/*
 * Groups a name with two ints. The only constructor takes all three, so every instance is built
 * with each field given, though the setters can change them afterwards.
 */
package com.jalrorel.mvp.model.entity;

public class ConsumablesItemEntity {
    private String name;
    private int time;
    private int ic;

    public ConsumablesItemEntity(String name, int time, int ic) {
        this.name = name;
        this.time = time;
        this.ic = ic;
    }

    public int getIc() {
        return ic;
    }

    public String getName() {
        return name;
    }

    public int getTime() {
        return time;
    }

    public void setIc(int ic) {
        this.ic = ic;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
