package com.jalrorel.mvp.model.entity;

/**
 * One row of the home screen's message feed. The type is also the row's view type in
 * MessageAdapter: one of the constants below, or a robot report id (1700 error, 1701 event).
 * time is in milliseconds.
 */
public class DraletroMessage {

    public static final int TYPE_NO_DEVICE = 1;
    public static final int TYPE_OFFLINE = 2;
    public static final int TYPE_BOX_DONE = 3;
    public static final int TYPE_ELE_DONE = 4;
    public static final int TYPE_NEED_SWEEP = 5;
    public static final int TYPE_SEND = 6;
    public static final int TYPE_UPGRADE = 7;
    public static final int TYPE_BIND_SUCCESS = 8;
    public static final int TYPE_PUSH_MESSAGE = 9;

    private int type;
    private long time;
    private String content;
    private String detail;

    public DraletroMessage(int type, long time, String content, String detail) {
        this.type = type;
        this.time = time;
        this.content = content;
        this.detail = detail;
    }

    public int getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public String getDetail() {
        return detail;
    }
}
