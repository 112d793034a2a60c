/*
 * Declares callbacks for a start signal, log and warning titles, and a thrown exception.
 */
package app.mqtt;

public interface LogListener {
    void onStart();
    void onLog(String title);
    void onException(Throwable throwable);
    void onWarning(String title);
}
