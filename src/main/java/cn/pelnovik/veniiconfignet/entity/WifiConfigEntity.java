/*
 * Holds the Wi-Fi credentials and the device's own network names together with a time and a time
 * zone, all as plain Strings with no checks. The four-argument constructor fills only ssid,
 * password, time and timeZone, so deviceSsid and deviceBSsid stay null until their setters are
 * called.
 */
package cn.pelnovik.veniiconfignet.entity;

public class WifiConfigEntity {
    private String ssid;
    private String password;
    private String deviceBSsid;
    private String deviceSsid;
    private String time;
    private String timeZone;

    public WifiConfigEntity() {
    }


    public String getDeviceBSsid() {
        return this.deviceBSsid;
    }

    public String getDeviceSsid() {
        return this.deviceSsid;
    }

    public String getPassword() {
        return this.password;
    }

    public String getSsid() {
        return this.ssid;
    }

    public String getTime() {
        return this.time;
    }

    public String getTimeZone() {
        return this.timeZone;
    }

    public void setDeviceBSsid(String deviceBSsid) {
        this.deviceBSsid = deviceBSsid;
    }

    public void setDeviceSsid(String deviceSsid) {
        this.deviceSsid = deviceSsid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * Builds the text by plain concatenation, so a field that was never set shows as null inside
     * its quotes, for example ssid='null'.
     */
    public String toString() {
        return "WifiConfigEntity{ssid='" + this.ssid + '\'' + ", password='" + this.password + '\'' + ", deviceSsid='" + this.deviceSsid + '\'' + ", time='" + this.time + '\'' + ", timeZone='" + this.timeZone + '\'' + '}';
    }

    public WifiConfigEntity(String ssid, String password, String time, String timeZone) {
        this.ssid = ssid;
        this.password = password;
        this.time = time;
        this.timeZone = timeZone;
    }
}
