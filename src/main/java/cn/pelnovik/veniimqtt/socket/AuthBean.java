package cn.pelnovik.veniimqtt.socket;

/**
 * The first frame on the LAN socket: command id 67 with the robot's auth.
 */
public class AuthBean {
    private int id;
    private String auth;

    public AuthBean(int id, String auth) {
        this.id = id;
        this.auth = auth;
    }

    public int getId() {
        return this.id;
    }

    public String getAuth() {
        return this.auth;
    }
}
