/*
 * Holds five int readings parsed from JSON by Gson. A key missing from the text leaves its field
 * at 0, so 0 cannot be told apart from an absent key.
 */
package com.jalrorel.mvp.model.entity;

import com.google.gson.Gson;

public class ConsumablesEntity {

  private int dustBag;
  private int hepa;
  private int mainBrush;
  private int mop;
  private int sideBrush;

  /**
   * A new Gson is made on every call; nothing is shared between calls.
   */
  public static ConsumablesEntity objectFromData(String str) {
    // Malformed text throws JsonSyntaxException, and null or empty text returns null.
    return new Gson().fromJson(str, ConsumablesEntity.class);
  }

  public int getDustBag() {
    return dustBag;
  }

  public int getHepa() {
    return hepa;
  }

  public int getMainBrush() {
    return mainBrush;
  }

  public int getMop() {
    return mop;
  }

  public int getSideBrush() {
    return sideBrush;
  }

  public void setDustBag(int dustBag) {
    this.dustBag = dustBag;
  }

  public void setHepa(int hepa) {
    this.hepa = hepa;
  }

  public void setMainBrush(int mainBrush) {
    this.mainBrush = mainBrush;
  }

  public void setMop(int mop) {
    this.mop = mop;
  }

  public void setSideBrush(int sideBrush) {
    this.sideBrush = sideBrush;
  }
}
