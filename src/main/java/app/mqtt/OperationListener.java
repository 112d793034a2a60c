/*
 * Declares callbacks for success, failure text, a command-and-code result pair, and cancellation.
 */
package app.mqtt;

public interface OperationListener {
	void onSuccess();

	void onFailure(String failure);

	void onResult(String cmd, String code);

	void onCancel();
}
