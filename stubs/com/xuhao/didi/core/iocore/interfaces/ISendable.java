// Stand-in for OkSocket (not served): something that can be written to the socket as bytes.
package com.xuhao.didi.core.iocore.interfaces;

public interface ISendable {

    byte[] parse();
}
