/*
 * Represents one history record, parsed from JSON by Gson with keys matching the field names
 * exactly, and it can be passed through Java serialization. Two getters clean values on read. The
 * cleanarea getter rewrites a negative field to 0. The moparea getter leaves its string alone and
 * returns "0" in its place. All other accessors pass values through unchanged.
 */
package com.jalrorel.mvp.model.entity;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and changing the
 * fields can stop older serialized copies from being read.
 */
public class CleanHistoryEntity implements Serializable {

  private int device_history_cleanarea;
  private int device_history_datas_create_time;
  private int device_history_endtime;
  private String device_history_file_path;
  private int device_history_id;
  private int device_history_isdonenormal;
  private String device_history_macaddress;
  private String device_history_map_id;
  /**
   * moparea and moptime are strings, so Gson accepts either a quoted value or a bare JSON number
   * for them.
   */
  private String device_history_moparea;
  private String device_history_moptime;
  private int device_history_starttime;
  private int device_history_totalarea;

  public static CleanHistoryEntity objectFromData(String str) {
    return new Gson().fromJson(str, CleanHistoryEntity.class);
  }

  public int getDevice_history_cleanarea() {
    // The clamp writes back into the field, so the stored value becomes 0 as well. With -5 stored,
    // this returns 0, and later serialization or toJson also sees 0.
    if (device_history_cleanarea < 0) {
      device_history_cleanarea = 0;
    }
    return device_history_cleanarea;
  }

  public int getDevice_history_datas_create_time() {
    return device_history_datas_create_time;
  }

  public int getDevice_history_endtime() {
    return device_history_endtime;
  }

  public String getDevice_history_file_path() {
    return device_history_file_path;
  }

  public int getDevice_history_id() {
    return device_history_id;
  }

  public int getDevice_history_isdonenormal() {
    return device_history_isdonenormal;
  }

  public String getDevice_history_macaddress() {
    return device_history_macaddress;
  }

  public String getDevice_history_map_id() {
    return device_history_map_id;
  }

  /**
   * Unlike the area getter, this leaves the field untouched and returns "0" for negative, missing
   * or non-numeric text. Example: "-2" and null give "0", "1.5" and "007" are returned as they are.
   */
  public String getDevice_history_moparea() {
    try {
      // parseDouble trims surrounding whitespace, so " -1 " also yields "0", while " 2 " passes
      // the test and is returned with its spaces.
      if (Double.parseDouble(device_history_moparea) < 0) {
        return "0";
      }
    } catch (NullPointerException | NumberFormatException e) {
      return "0";
    }
    return device_history_moparea;
  }

  public String getDevice_history_moptime() {
    return device_history_moptime;
  }

  public int getDevice_history_starttime() {
    return device_history_starttime;
  }

  public int getDevice_history_totalarea() {
    return device_history_totalarea;
  }

  /**
   * A negative value is accepted here and only clamped on the next getter call.
   */
  public void setDevice_history_cleanarea(int device_history_cleanarea) {
    this.device_history_cleanarea = device_history_cleanarea;
  }

  public void setDevice_history_datas_create_time(int device_history_datas_create_time) {
    this.device_history_datas_create_time = device_history_datas_create_time;
  }

  public void setDevice_history_endtime(int device_history_endtime) {
    this.device_history_endtime = device_history_endtime;
  }

  public void setDevice_history_file_path(String device_history_file_path) {
    this.device_history_file_path = device_history_file_path;
  }

  public void setDevice_history_id(int device_history_id) {
    this.device_history_id = device_history_id;
  }

  public void setDevice_history_isdonenormal(int device_history_isdonenormal) {
    this.device_history_isdonenormal = device_history_isdonenormal;
  }

  public void setDevice_history_macaddress(String device_history_macaddress) {
    this.device_history_macaddress = device_history_macaddress;
  }

  public void setDevice_history_map_id(String device_history_map_id) {
    this.device_history_map_id = device_history_map_id;
  }

  public void setDevice_history_moparea(String device_history_moparea) {
    this.device_history_moparea = device_history_moparea;
  }

  public void setDevice_history_moptime(String device_history_moptime) {
    this.device_history_moptime = device_history_moptime;
  }

  public void setDevice_history_starttime(int device_history_starttime) {
    this.device_history_starttime = device_history_starttime;
  }

  public void setDevice_history_totalarea(int device_history_totalarea) {
    this.device_history_totalarea = device_history_totalarea;
  }
}
