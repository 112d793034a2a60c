/*
 * Carries the data for one setting entry: label, value text, subtitle, an icon int, a tag and an
 * optional list of choices with a chosen count. Each constructor sets a different subset and
 * leaves the rest at their defaults, so which getters return useful values depends on the
 * constructor used. The only logic is the constructor taking a checked flag turning isShowNext
 * off; all other state changes go through setters.
 */
package com.jalrorel.mvp.model.entity;

import java.io.Serializable;
import java.util.List;

public class CustomSetting implements Serializable {
  /**
   * Boxed Long, so it stays null unless the six-argument constructor or setId supplies it.
   */
  private Long id;
  private int icon;
  private String settingLabel;
  private String settingValue;
  private String subTitle;
  private String tag;
  private boolean isNormal;
  private List<String> value;

  /**
   * checked starts false and isShowNext starts true under every constructor except the one taking
   * a checked flag.
   */
  private boolean checked = false;
  private boolean isShowNext = true;

  /**
   * Stays 0 unless set by the list constructor or setChooseNum; nothing checks it against the size
   * of value.
   */
  private int chooseNum;

  public CustomSetting(Long id, int icon, String settingLabel, String settingValue,
      String subTitle, String tag) {
    this.id = id;
    this.icon = icon;
    this.settingLabel = settingLabel;
    this.settingValue = settingValue;
    this.subTitle = subTitle;
    this.tag = tag;
  }

  public CustomSetting(String settingLabel, String settingValue,String tag) {
    this.settingLabel = settingLabel;
    this.settingValue = settingValue;
    this.tag=tag;
  }

  public CustomSetting(String settingLabel, String settingValue,String tag,boolean isNormal) {
    this.settingLabel = settingLabel;
    this.settingValue = settingValue;
    this.tag=tag;
    this.isNormal=isNormal;
  }

  public CustomSetting(String tag) {
    this.tag = tag;
  }

  public CustomSetting() {
  }

  public CustomSetting(String tag, String subTitle) {
    this.subTitle = subTitle;
    this.tag = tag;
  }

  public CustomSetting(int icon, String settingLabel, String settingValue, String tag) {
    this.icon = icon;
    this.settingLabel = settingLabel;
    this.settingValue = settingValue;
    this.tag = tag;
  }

  /**
   * The only constructor that sets isShowNext to false. For example, new CustomSetting(1, "label",
   * "tag", true) gives checked true, isShowNext false and settingValue null.
   */
  public CustomSetting(int icon, String settingLabel, String tag, boolean checked) {
    this.icon = icon;
    this.settingLabel = settingLabel;
    this.tag = tag;
    this.checked = checked;
    this.isShowNext = false;
  }

  /**
   * The list is stored by reference, so later changes to the caller's list show here. For Java
   * serialization of this object to work, the list itself must be Serializable.
   */
  public CustomSetting(int icon, String settingLabel, List<String> value, String tag, int chooseNum) {
    this.icon = icon;
    this.settingLabel = settingLabel;
    this.value = value;
    this.tag = tag;
    this.chooseNum = chooseNum;
  }

  public int getChooseNum() {
    return chooseNum;
  }

  public int getIcon() {
    return icon;
  }

  public Long getId() {
    return id;
  }

  public String getSettingLabel() {
    return settingLabel;
  }

  public String getSettingValue() {
    return settingValue;
  }

  public String getSubTitle() {
    return subTitle;
  }

  public String getTag() {
    return tag;
  }

  public List<String> getValue() {
    return value;
  }

  public boolean isChecked() {
    return checked;
  }

  public boolean isNormal() {
    return isNormal;
  }

  public boolean isShowNext() {
    return isShowNext;
  }

  public void setChecked(boolean checked) {
    this.checked = checked;
  }

  public void setChooseNum(int chooseNum) {
    this.chooseNum = chooseNum;
  }

  public void setIcon(int icon) {
    this.icon = icon;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public void setNormal(boolean normal) {
    isNormal = normal;
  }

  public void setSettingLabel(String settingLabel) {
    this.settingLabel = settingLabel;
  }

  public void setSettingValue(String settingValue) {
    this.settingValue = settingValue;
  }

  public void setShowNext(boolean showNext) {
    isShowNext = showNext;
  }

  public void setSubTitle(String subTitle) {
    this.subTitle = subTitle;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  public void setValue(List<String> value) {
    this.value = value;
  }
}
