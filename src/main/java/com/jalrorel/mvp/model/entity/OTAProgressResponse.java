/*
 * Holds three ints (code, ModeProgress and progress) with no range checks, so any int is kept as
 * given.
 */
package com.jalrorel.mvp.model.entity;

public class OTAProgressResponse {

    private int code;
    /**
     * This field name is capitalized, so name-based mapping uses the key ModeProgress. The setter
     * assigns it without this because its parameter is lowercase.
     */
    private int ModeProgress;
    private int progress;

    public int getCode() {
        return code;
    }

    public int getModeProgress() {
        return ModeProgress;
    }

    public int getProgress() {
        return progress;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setModeProgress(int modeProgress) {
        ModeProgress = modeProgress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
