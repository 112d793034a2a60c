/*
 * Groups a phone number, a password and a client ID for a connection, with one tag string that the
 * whole class shares.
 */
package cn.pelnovik.veniimqtt.config;

public class ConfigValue {
    private String clientID;
    private String password;
    private String phone;
    /**
     * Static, so every instance sees one value; getTag and setTag read and overwrite this shared
     * field rather than per-object state.
     */
    public static String tag = "MESSAGE_MQTT";

    public ConfigValue() {
    }

    public String getClientID() {
        return this.clientID;
    }

    public String getPassword() {
        return this.password;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getTag() {
        return tag;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Changing the tag through any one instance changes it for all the others too.
     */
    public void setTag(String tag) {
        ConfigValue.tag = tag;
    }

    public String toString() {
        return "ConfigValue{tag='" + tag + '\'' + ", phone='" + this.phone + '\'' + ", password='" + this.password + '\'' + ", clientID='" + this.clientID + '\'' + '}';
    }

    public ConfigValue(String phone, String password, String clientID) {
        this.phone = phone;
        this.password = password;
        this.clientID = clientID;
    }
}
