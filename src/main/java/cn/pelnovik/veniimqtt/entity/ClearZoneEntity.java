/*
 * Describes one cleaning zone by id, name, tag, mode, cleaning type and a list of integer vertex
 * lists, and orders zones by id when they are sorted.
 */
package cn.pelnovik.veniimqtt.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClearZoneEntity implements Comparable<ClearZoneEntity>, Serializable {
    private String active;
    private String cleanType;
    private int id;
    private String mode;
    private String name;
    private String tag;
    private String workNoisy;
    /**
     * Starts as an empty list, so getVertexs returns a non-null list unless setVertexs is given
     * null. The getter hands out the live list, so a caller that adds to it changes this zone.
     */
    private List<List<Integer>> vertexs = new ArrayList();

    public String getActive() {
        return this.active;
    }

    public String getCleanType() {
        return this.cleanType;
    }

    public int getId() {
        return this.id;
    }

    public String getMode() {
        return this.mode;
    }

    public String getName() {
        return this.name;
    }

    public String getTag() {
        return this.tag;
    }

    public List<List<Integer>> getVertexs() {
        return this.vertexs;
    }

    public String getWorkNoisy() {
        return this.workNoisy;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public void setCleanType(String cleanType) {
        this.cleanType = cleanType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setVertexs(List<List<Integer>> vertexs) {
        this.vertexs = vertexs;
    }

    public void setWorkNoisy(String workNoisy) {
        this.workNoisy = workNoisy;
    }

    /**
     * Subtracts the ids and reduces the difference to -1, 0 or 1. For ids 7 and 3 the difference 4
     * becomes 1, so zone 7 sorts after zone 3. Equal ids give 0, so such zones keep their relative
     * order in a stable sort.
     */
    public int compareTo(ClearZoneEntity clearZoneEntity) {
        long j = (long) (this.id - clearZoneEntity.id);
        if (j > 0) {
            j = 1;
        } else if (j < 0) {
            j = -1;
        }
        return (int) j;
    }
}
