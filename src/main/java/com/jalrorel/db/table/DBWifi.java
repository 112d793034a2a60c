/*
 * Holds one Wi-Fi record as a mutable name, password and long time value, filled either by the
 * three-argument constructor or by the no-argument constructor plus setters; no value is checked,
 * so nulls are stored as given.
 */
package com.jalrorel.db.table;

public class DBWifi {
    private String name;
    private String passWord;
    private long time;

    public DBWifi(String name, String passWord, long time) {
        this.name = name;
        this.passWord = passWord;
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public String getPassWord() {
        return passWord;
    }

    public long getTime() {
        return time;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public DBWifi() {
    }
}
