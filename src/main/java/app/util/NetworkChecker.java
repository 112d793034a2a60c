/*
 * Checks reachability by running the shell ping command against a fixed host. The exit status
 * decides the result, and all collected output is logged.
 */
package app.util;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import timber.log.Timber;

public class NetworkChecker {

    public static final boolean pingServer() {
        StringBuffer stringBuffer = new StringBuffer();
        // -c 3 sends three echo requests and -w 5 caps the whole run at five seconds, so the call
        // blocks the calling thread for up to about that long.
        String CMD_PING = "ping -c 3 -w 5 ";
        boolean success;
        Process p = null;

        try {
            p = Runtime.getRuntime().exec(CMD_PING + "api.example");
            // 读取ping的内容，用来判断Ping是否成功
            InputStream input = p.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(input));
            String line;
            while ((line = in.readLine()) != null) {
                stringBuffer.append(line);
            }

            // The output is read to the end first, so the process cannot stall on a full pipe.
            // Exit status 0 means at least one reply came back, and any other status counts as
            // failure.
            int status = p.waitFor();
            success = status == 0;
        } catch (IOException e) {
            Timber.d("ping result = IOException time "+stringBuffer.toString());
            return false;
        } catch (InterruptedException e) {
            Timber.d("ping result = InterruptedException time "+stringBuffer.toString());
            return false;
        } catch (Throwable e) {
            Timber.d("ping result = null time "+stringBuffer.toString());
            throw e;
        } finally {
            // p stays null when exec itself fails, in which case there are no streams to close.
            if (p != null) {
                closeQuietly(p.getOutputStream());
                closeQuietly(p.getInputStream());
                closeQuietly(p.getErrorStream());
            }
        }
        if (success) {
            Timber.d("ping result = success time "+stringBuffer.toString());
            return true;
        }
        Timber.d("ping result = failed time "+stringBuffer.toString());
        return false;
    }

    private static void closeQuietly(Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

}
