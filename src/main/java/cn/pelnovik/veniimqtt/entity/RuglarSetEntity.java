/*
 * Describes one schedule entry with start and end times, a period, areas and tags; cleanTags
 * starts empty while the other lists start as null.
 */
package cn.pelnovik.veniimqtt.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RuglarSetEntity implements Serializable {
    public boolean active;
    public List<Integer> cleanAreas;
    public Integer cleanNum;
    public List<String> cleanTags = new ArrayList();
    public long endTime;
    public List<Integer> period;
    public long startTime;
    public boolean unlock;
}
