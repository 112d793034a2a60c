package cn.pelnovik.veniiconfignet.entity;

/**
 * What a robot tells about itself during network setup: its type, firmware version and MAC
 * address. Read from the robot's reply as JSON, kept in the preferences under
 * "device_return_info", and written into a robot's share QR code.
 */
public class DeviceReturnInfo {
    private String type;
    private String version;
    private String macaddr;

    public DeviceReturnInfo() {
    }

    public DeviceReturnInfo(String type, String version, String macaddr) {
        this.type = type;
        this.version = version;
        this.macaddr = macaddr;
    }

    public String getType() {
        return this.type;
    }

    public String getVersion() {
        return this.version;
    }

    public String getMacaddr() {
        return this.macaddr;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setMacaddr(String macaddr) {
        this.macaddr = macaddr;
    }
}
