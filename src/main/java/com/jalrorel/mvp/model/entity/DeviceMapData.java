/*
 * Wraps a single DeviceMapCmd under the key data, which is null until set.
 */
package com.jalrorel.mvp.model.entity;

public class DeviceMapData {

    private DeviceMapCmd data;


    public DeviceMapCmd getData() {
        return data;
    }

    public void setData(DeviceMapCmd data) {
        this.data = data;
    }
}
