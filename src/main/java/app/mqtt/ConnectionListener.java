/*
 * Declares two callbacks, one with no data and one carrying a reason string.
 */
package app.mqtt;

public interface ConnectionListener {

	void onConnected();

	void onReason(String reason);

}
