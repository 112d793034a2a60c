package app.wifi;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class IpUtils {

    /**
     * WifiInfo gives the address as an int with the first octet in the low byte.
     */
    public static InetAddress intToInetAddress(int ip) {
        byte[] bytes = {(byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24)};
        try {
            return InetAddress.getByAddress(bytes);
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
