/*
 * Holds a flat set of int counters and one string, read from a JSON object whose keys must match
 * the field names exactly, since no name mapping is declared. objectFromData is the only builder.
 * Everything else is plain getters and setters with no checks, so negative or odd values pass
 * through unchanged.
 */
package com.jalrorel.mvp.model.entity;

import com.google.gson.Gson;

public class CleanData {

  /**
   * Each int field takes its JSON number directly. A key absent from the text leaves its int field
   * at 0 and the string field at null, so a missing key reads the same as a real 0.
   */
  private int device_datas_cleantotalarea;
  private int device_datas_cleantotalduration;
  private int device_datas_cleantotaltimes;
  /**
   * Like the rest, this is an int, so a JSON value above 2147483647 makes Gson throw rather than
   * wrap around.
   */
  private int device_datas_create_time;
  private int device_datas_id;
  private String device_datas_macaddress;
  private int device_datas_moptotalarea;
  private int device_datas_moptotalduration;
  private int device_datas_moptotaltimes;

  /**
   * Each call makes a new Gson and passes it the text and this class. Whatever fromJson returns is handed
   * back unchanged, and nothing is cached between calls.
   */
  public static CleanData objectFromData(String str) {
    // Null or empty text gives back null instead of an object. Malformed JSON throws
    // JsonSyntaxException.
    return new Gson().fromJson(str, CleanData.class);
  }

  public int getDevice_datas_cleantotalarea() {
    return device_datas_cleantotalarea;
  }

  public int getDevice_datas_cleantotalduration() {
    return device_datas_cleantotalduration;
  }

  public int getDevice_datas_cleantotaltimes() {
    return device_datas_cleantotaltimes;
  }

  public int getDevice_datas_create_time() {
    return device_datas_create_time;
  }

  public int getDevice_datas_id() {
    return device_datas_id;
  }

  public String getDevice_datas_macaddress() {
    return device_datas_macaddress;
  }

  public int getDevice_datas_moptotalarea() {
    return device_datas_moptotalarea;
  }

  public int getDevice_datas_moptotalduration() {
    return device_datas_moptotalduration;
  }

  public int getDevice_datas_moptotaltimes() {
    return device_datas_moptotaltimes;
  }

  /**
   * Setters store the value as given, with no range check.
   */
  public void setDevice_datas_cleantotalarea(int device_datas_cleantotalarea) {
    this.device_datas_cleantotalarea = device_datas_cleantotalarea;
  }

  public void setDevice_datas_cleantotalduration(int device_datas_cleantotalduration) {
    this.device_datas_cleantotalduration = device_datas_cleantotalduration;
  }

  public void setDevice_datas_cleantotaltimes(int device_datas_cleantotaltimes) {
    this.device_datas_cleantotaltimes = device_datas_cleantotaltimes;
  }

  public void setDevice_datas_create_time(int device_datas_create_time) {
    this.device_datas_create_time = device_datas_create_time;
  }

  public void setDevice_datas_id(int device_datas_id) {
    this.device_datas_id = device_datas_id;
  }

  public void setDevice_datas_macaddress(String device_datas_macaddress) {
    this.device_datas_macaddress = device_datas_macaddress;
  }

  public void setDevice_datas_moptotalarea(int device_datas_moptotalarea) {
    this.device_datas_moptotalarea = device_datas_moptotalarea;
  }

  public void setDevice_datas_moptotalduration(int device_datas_moptotalduration) {
    this.device_datas_moptotalduration = device_datas_moptotalduration;
  }

  public void setDevice_datas_moptotaltimes(int device_datas_moptotaltimes) {
    this.device_datas_moptotaltimes = device_datas_moptotaltimes;
  }
}
