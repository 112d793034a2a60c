/*
 * Declares callbacks that receive either a topic string or a device object with an int type.
 */
package app.mqtt;

import cn.pelnovik.veniimqtt.entity.DraletroNetDevice;

public interface DeviceListener {
	void onDeviceData(String topic);

	void onDeviceStatus(DraletroNetDevice device, int type);
}
