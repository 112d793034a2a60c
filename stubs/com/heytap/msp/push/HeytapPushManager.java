// Stand-in for Heytap push (not served): registration needs the vendor's service, so asking again does nothing here.
package com.heytap.msp.push;

public class HeytapPushManager {

    public static void getRegister() {
    }
}
