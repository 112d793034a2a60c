// Stand-in for vivo push (not served): told how a push request ended (0 = done).
package com.vivo.push;

public interface IPushActionListener {

    void onStateChanged(int state);
}
