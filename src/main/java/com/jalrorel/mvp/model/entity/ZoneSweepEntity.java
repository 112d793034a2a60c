/*
 * Groups a mapId, a list of cleanId integers, a list of extra ClearZoneEntity areas and a
 * startMode text. Both lists start empty, not null.
 */
package com.jalrorel.mvp.model.entity;

import cn.pelnovik.veniimqtt.entity.ClearZoneEntity;

import java.util.ArrayList;
import java.util.List;

public class ZoneSweepEntity {

    public int mapId;
    public List<Integer> cleanId = new ArrayList<>();
    public List<ClearZoneEntity> extraAreas = new ArrayList<>();
    public String startMode;
}
