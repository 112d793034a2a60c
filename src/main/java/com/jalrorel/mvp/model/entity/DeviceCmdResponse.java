package com.jalrorel.mvp.model.entity;

/**
 * The robot's answer to a command that it acknowledges, such as applying a saved map (1704):
 * {@code {"message":"ok"}} on success.
 */
public class DeviceCmdResponse {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
