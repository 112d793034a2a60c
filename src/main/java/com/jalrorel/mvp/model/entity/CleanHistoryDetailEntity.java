/*
 * Models a JSON document made of an infoType number and a nested data object, which Gson fills
 * into the static nested DataBean. Each level has its own objectFromData, so text holding only the
 * inner object can be parsed without the wrapper. DataBean carries ints, floats, strings and three
 * lists: ClearZoneEntity entries, one integer list and a list of integer lists. No method checks
 * or converts values, so the getters return whatever the JSON held.
 */
package com.jalrorel.mvp.model.entity;

import com.google.gson.Gson;

import cn.pelnovik.veniimqtt.entity.ClearZoneEntity;

import java.util.List;

public class CleanHistoryDetailEntity {

  /**
   * Null when the JSON has no data key or it is null, so callers must check before reading through
   * getData().
   */
  private DataBean data;
  private int infoType;

  /**
   * Same pattern as DataBean's builder: a fresh Gson on every call, with the target class passed
   * in.
   */
  public static CleanHistoryDetailEntity objectFromData(String str) {
    // One pass also builds DataBean and all its lists, so malformed inner text makes the whole
    // call fail.
    return new Gson().fromJson(str, CleanHistoryDetailEntity.class);
  }

  public DataBean getData() {
    return data;
  }

  public int getInfoType() {
    return infoType;
  }

  public void setData(DataBean data) {
    this.data = data;
  }

  public void setInfoType(int infoType) {
    this.infoType = infoType;
  }

  /**
   * Static, so Gson can create it without an enclosing instance; Gson cannot build a non-static
   * inner class that way.
   */
  public static class DataBean {

    private int base64_len;
    private int chargeHandlePhi;
    private String chargeHandleState;
    private int cleanTime;
    private int curState;
    private int end;
    private int height;
    private int isDoneNormal;
    private int isError;
    private int lz4_len;
    /**
     * Kept as raw text. base64_len and lz4_len sit beside it, but nothing in this class uses them
     * to check or decode it.
     */
    private String map;
    private int mop;
    /**
     * resolution, x_min and y_min are floats, so JSON decimals keep their fraction, while an int
     * field such as width rejects a value like 1.5.
     */
    private float resolution;
    private int start;
    private String startReason;
    private String stopReason;
    private int sweep;
    private int width;
    private float x_min;
    private float y_min;
    /**
     * Gson fills these as ArrayLists. A missing key leaves a list null rather than empty, so loops
     * need a null check.
     */
    private List<ClearZoneEntity> area;
    private List<Integer> chargeHandlePos;
    /**
     * Gson enforces no length on the inner lists, so an entry like [3] or [1,2,3] parses just as
     * [1,2] would.
     */
    private List<List<Integer>> posArray;

    public static DataBean objectFromData(String str) {
      // Expects the inner object's own text, e.g. {"width":10}. Given the wrapper text, every
      // field keeps its default, because unknown keys are ignored.
      return new Gson().fromJson(str, DataBean.class);
    }

    public List<ClearZoneEntity> getArea() {
      return area;
    }

    public int getBase64_len() {
      return base64_len;
    }

    public int getChargeHandlePhi() {
      return chargeHandlePhi;
    }

    public List<Integer> getChargeHandlePos() {
      return chargeHandlePos;
    }

    public String getChargeHandleState() {
      return chargeHandleState;
    }

    public int getCleanTime() {
      return cleanTime;
    }

    public int getCurState() {
      return curState;
    }

    public int getEnd() {
      return end;
    }

    public int getHeight() {
      return height;
    }

    public int getIsDoneNormal() {
      return isDoneNormal;
    }

    public int getIsError() {
      return isError;
    }

    public int getLz4_len() {
      return lz4_len;
    }

    public String getMap() {
      return map;
    }

    public int getMop() {
      return mop;
    }

    public List<List<Integer>> getPosArray() {
      return posArray;
    }

    public float getResolution() {
      return resolution;
    }

    public int getStart() {
      return start;
    }

    public String getStartReason() {
      return startReason;
    }

    public String getStopReason() {
      return stopReason;
    }

    public int getSweep() {
      return sweep;
    }

    public int getWidth() {
      return width;
    }

    public float getX_min() {
      return x_min;
    }

    public float getY_min() {
      return y_min;
    }

    public void setArea(List<ClearZoneEntity> area) {
      this.area = area;
    }

    public void setBase64_len(int base64_len) {
      this.base64_len = base64_len;
    }

    public void setChargeHandlePhi(int chargeHandlePhi) {
      this.chargeHandlePhi = chargeHandlePhi;
    }

    public void setChargeHandlePos(List<Integer> chargeHandlePos) {
      this.chargeHandlePos = chargeHandlePos;
    }

    public void setChargeHandleState(String chargeHandleState) {
      this.chargeHandleState = chargeHandleState;
    }

    public void setCleanTime(int cleanTime) {
      this.cleanTime = cleanTime;
    }

    public void setCurState(int curState) {
      this.curState = curState;
    }

    public void setEnd(int end) {
      this.end = end;
    }

    public void setHeight(int height) {
      this.height = height;
    }

    public void setIsDoneNormal(int isDoneNormal) {
      this.isDoneNormal = isDoneNormal;
    }

    public void setIsError(int isError) {
      this.isError = isError;
    }

    public void setLz4_len(int lz4_len) {
      this.lz4_len = lz4_len;
    }

    public void setMap(String map) {
      this.map = map;
    }

    public void setMop(int mop) {
      this.mop = mop;
    }

    public void setPosArray(List<List<Integer>> posArray) {
      this.posArray = posArray;
    }

    public void setResolution(float resolution) {
      this.resolution = resolution;
    }

    public void setStart(int start) {
      this.start = start;
    }

    public void setStartReason(String startReason) {
      this.startReason = startReason;
    }

    public void setStopReason(String stopReason) {
      this.stopReason = stopReason;
    }

    public void setSweep(int sweep) {
      this.sweep = sweep;
    }

    public void setWidth(int width) {
      this.width = width;
    }

    public void setX_min(float x_min) {
      this.x_min = x_min;
    }

    public void setY_min(float y_min) {
      this.y_min = y_min;
    }
  }
}
