/*
 * Groups a map id with a list of ClearZoneEntity zones. It is built either empty for use with
 * setters, or in one step through the two-argument constructor, which keeps the given list by
 * reference.
 */
package com.jalrorel.mvp.model.entity;

import cn.pelnovik.veniimqtt.entity.ClearZoneEntity;

import java.util.List;

public class MapCleanZoneEntity {

    private int mapId;

    private List<ClearZoneEntity> value;

    public MapCleanZoneEntity() {

    }

    public int getMapId() {
        return mapId;
    }

    public List<ClearZoneEntity> getValue() {
        return value;
    }

    public void setMapId(int mapId) {
        this.mapId = mapId;
    }

    public void setValue(List<ClearZoneEntity> value) {
        this.value = value;
    }

    public MapCleanZoneEntity(int mapId, List<ClearZoneEntity> value) {

        this.mapId = mapId;
        this.value = value;
    }
}
