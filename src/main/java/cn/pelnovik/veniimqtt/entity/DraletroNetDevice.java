package cn.pelnovik.veniimqtt.entity;

/**
 * A robot as seen on the LAN: its MAC, the auth it sends the app in its UDP reply, and the address
 * the reply came from.
 */
public class DraletroNetDevice {
    private String auth;
    private String mac;
    private String addr;

    public DraletroNetDevice() {
    }

    public DraletroNetDevice(String auth, String mac, String addr) {
        this.auth = auth;
        this.mac = mac;
        this.addr = addr;
    }

    public String getAuth() {
        return this.auth;
    }

    public String getMac() {
        return this.mac;
    }

    public String getAddr() {
        return this.addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }
}
