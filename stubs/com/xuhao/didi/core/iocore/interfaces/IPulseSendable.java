// Stand-in for OkSocket (not served): the heartbeat frame sent by the pulse manager.
package com.xuhao.didi.core.iocore.interfaces;

public interface IPulseSendable extends ISendable {
}
