/*
 * Forwards Timber log calls to LogHelper: errors are written with the tag "APP_TAG", info messages
 * without a tag, and warn, debug and verbose are dropped. The throwable argument is ignored.
 */
package app.draletro.result;

import android.util.Log;

import app.init.LogHelper;

import timber.log.Timber;

public class LogTree extends Timber.Tree {

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        // The tag and message are joined, so tag "Net" with message "up" gives "Net: up".
        String TAG = tag + ": " + message;
        switch (priority) {
            case Log.ERROR:
                LogHelper.writeWithTag("APP_TAG", TAG);
                break;
            case Log.WARN:
                break;
            case Log.INFO:
                LogHelper.writeMessage(TAG);
                break;
            case Log.DEBUG:
                break;
            case Log.VERBOSE:
                break;
        }
    }
}
