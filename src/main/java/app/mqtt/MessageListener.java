/*
 * Declares callbacks that deliver an int type with a command string, a map entity, raw bytes, or a
 * bare int code.
 */
package app.mqtt;

import cn.pelnovik.veniimqtt.entity.MapEntity;

public interface MessageListener {
	void onCommand(int type, String cmd);

	void onMapMessage(MapEntity entity);

	void onBytes(byte[] bytes);


	void onCode(int type);
}
