/*
 * Plain data holder with fifteen fields and no logic of its own. The fifteen-argument constructor
 * takes values in USER column order and is what UserDao's two-argument readEntity calls for each
 * new row. The no-argument constructor plus the setters serve the path that overwrites an existing
 * object and the key write-back after an insert. Setters store values as given, without checks.
 */
package com.jalrorel.db.table;

/**
 * The signed-in account (table USER, one row) and the user and address records the server sends.
 * mobile is the account's phone; mobileAdr, realName, province, city, district and detail are the
 * delivery address. isadmin and ispush are 1 when set.
 */
public class User {
    /**
     * Stays null until an insert; UserDao.updateKeyAfterInsert then sets it to the new row's id,
     * and while it is null UserDao.hasKey returns false.
     */
    private Long id;

    /**
     * Any String field may be null, in which case UserDao leaves its column NULL, and a NULL
     * column is read back as null.
     */
    private String uid;

    private String mobile;

    private String nickName;

    private String name;

    private String realName;

    private String province;

    private String city;

    private String district;

    private String detail;

    private String mobileAdr;

    private String headImg;

    private String addressId;

    /**
     * Kept in a NOT NULL INTEGER column, and left at 0 when the no-argument constructor is used.
     */
    private int isadmin;

    private int ispush;

    /**
     * Arguments follow the USER column order; swapping two String arguments would still compile
     * but store the values in the wrong columns.
     */
    public User(Long id, String uid, String mobile, String nickName, String name, String realName, String province, String city, String district, String detail, String mobileAdr, String headImg, String addressId, int isadmin, int ispush) {
        this.id = id;
        this.uid = uid;
        this.mobile = mobile;
        this.nickName = nickName;
        this.name = name;
        this.realName = realName;
        this.province = province;
        this.city = city;
        this.district = district;
        this.detail = detail;
        this.mobileAdr = mobileAdr;
        this.headImg = headImg;
        this.addressId = addressId;
        this.isadmin = isadmin;
        this.ispush = ispush;
    }

    /**
     * Leaves every reference field null and both ints at 0 until the setters fill them.
     */
    public User() {
    }

    public Long getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public String getName() {
        return name;
    }

    public String getRealName() {
        return realName;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getDetail() {
        return detail;
    }

    public String getMobileAdr() {
        return mobileAdr;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getAddressId() {
        return addressId;
    }

    public int getIsadmin() {
        return isadmin;
    }

    public int getIspush() {
        return ispush;
    }

    /**
     * UserDao calls this after an insert to record the new key, and during a refresh to overwrite
     * it from the row.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setMobileAdr(String mobileAdr) {
        this.mobileAdr = mobileAdr;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public void setIsadmin(int isadmin) {
        this.isadmin = isadmin;
    }

    public void setIspush(int ispush) {
        this.ispush = ispush;
    }
}
