/*
 * Holds one pushed message as parsed from JSON. Its parts are notification and detail texts, path
 * and banner strings, an audience string, time strings, int type, status and read values, and
 * several loosely typed content and list fields. objectFromData builds it with Gson; every other
 * member is a getter or setter that stores exactly what it is given.
 */
package com.jalrorel.mvp.model.entity;

import com.google.gson.Gson;

public class PushMessageEntity {

    private String absolutePath;
    private String adBanner;
    private String audience;
    /**
     * Typed Object, as are goodsList, linkedProducts and speciallist, so Gson fills them with
     * generic values: maps, lists, strings, or numbers as Double. Readers must check the runtime
     * type before casting.
     */
    private Object content;
    /**
     * Kept as a raw String, like pushTime and showAdTime. Nothing here parses or checks the
     * format, so ordering or comparing times needs parsing elsewhere.
     */
    private String createTime;
    private String detailContent;
    private String detailPath;
    private String detailTitle;
    /**
     * A String, not a map, so if the JSON carries an object under this key, Gson throws
     * JsonSyntaxException instead of keeping it as text.
     */
    private String extras;
    private Object goodsList;
    private int id;
    private Object linkedProducts;
    private int msgType;
    private String notificationContent;
    private String notificationTitle;
    private String pushTime;
    private int pushType;
    /**
     * Held as an int rather than a boolean and not limited to any set of values, so any test
     * against it is an int comparison.
     */
    private int read;
    private String showAdTime;
    private Object speciallist;
    private int status;

    /**
     * A new Gson each call matches JSON keys to field names exactly, so missing keys leave 0 or
     * null. A null or empty input returns null, and malformed JSON throws JsonSyntaxException.
     */
    public static PushMessageEntity objectFromData(String str) {

        return new Gson().fromJson(str, PushMessageEntity.class);
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public String getAdBanner() {
        return adBanner;
    }

    public void setAdBanner(String adBanner) {
        this.adBanner = adBanner;
    }

    public String getAudience() {
        return audience;
    }

    public void setAudience(String audience) {
        this.audience = audience;
    }

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDetailContent() {
        return detailContent;
    }

    public void setDetailContent(String detailContent) {
        this.detailContent = detailContent;
    }

    public String getDetailPath() {
        return detailPath;
    }

    public void setDetailPath(String detailPath) {
        this.detailPath = detailPath;
    }

    public String getDetailTitle() {
        return detailTitle;
    }

    public void setDetailTitle(String detailTitle) {
        this.detailTitle = detailTitle;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public Object getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(Object goodsList) {
        this.goodsList = goodsList;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Object getLinkedProducts() {
        return linkedProducts;
    }

    public void setLinkedProducts(Object linkedProducts) {
        this.linkedProducts = linkedProducts;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getNotificationContent() {
        return notificationContent;
    }

    public void setNotificationContent(String notificationContent) {
        this.notificationContent = notificationContent;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public String getPushTime() {
        return pushTime;
    }

    public void setPushTime(String pushTime) {
        this.pushTime = pushTime;
    }

    public int getPushType() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public String getShowAdTime() {
        return showAdTime;
    }

    public void setShowAdTime(String showAdTime) {
        this.showAdTime = showAdTime;
    }

    public Object getSpeciallist() {
        return speciallist;
    }

    public void setSpeciallist(Object speciallist) {
        this.speciallist = speciallist;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
