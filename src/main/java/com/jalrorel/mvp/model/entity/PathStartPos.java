package com.jalrorel.mvp.model.entity;

public class PathStartPos{
    private int startPos;
    /**
     * The only constructor, so an instance always starts with a position given.
     */
    public PathStartPos(int pos) {
        this.startPos = pos;
    }

    public int getStartPos() {
        return startPos;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }
}
