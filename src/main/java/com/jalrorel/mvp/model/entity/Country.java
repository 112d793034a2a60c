/*
 * Holds an int code with two string keys. It is built from JSON by Gson and can be passed through
 * Java serialization.
 */
package com.jalrorel.mvp.model.entity;

import com.google.gson.Gson;

import java.io.Serializable;

public class Country implements Serializable{

  private String cnKey;
  private int codeKey;
  private String enKey;

  /**
   * Returns null for null or empty text. A missing codeKey reads as 0.
   */
  public static Country objectFromData(String str) {
    return new Gson().fromJson(str, Country.class);
  }

  public String getCnKey() {
    return cnKey;
  }

  public int getCodeKey() {
    return codeKey;
  }

  public String getEnKey() {
    return enKey;
  }

  public void setCnKey(String cnKey) {
    this.cnKey = cnKey;
  }

  public void setCodeKey(int codeKey) {
    this.codeKey = codeKey;
  }

  public void setEnKey(String enKey) {
    this.enKey = enKey;
  }
}
