/*
 * Declares the callbacks an implementer receives: a failure as an int plus text, progress text,
 * device info, a status string, and a bare next step.
 */
package app.callback;

import cn.pelnovik.veniiconfignet.entity.DeviceReturnInfo;

public interface ConfigCallback {
    void onFailure(int what, String obj);
    void next();
    void onProgress(String msg);
    void onDeviceInfo(DeviceReturnInfo device);
    void onStatus(String cmd);
}
