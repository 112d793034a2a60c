// Stand-in for a file-logging library (obfuscated): appends lines to a file, set aside when it reaches the maximum size.
package c.s.a;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class d_2 {

    private final b_2 settings;
    private final File folder;
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    private long lineNumber;

    d_2(b_2 settings) {
        this.settings = settings;
        this.folder = new File(settings.rootPath, settings.folderName);
    }

    /** Writes an INFO line. */
    public void a(String tag, String message) {
        write(Log.INFO, tag, message, null);
    }

    /** Writes an ERROR line, with the stack trace of t when there is one. */
    public void a(String tag, String message, Throwable t) {
        write(Log.ERROR, tag, message, t);
    }

    /** Path of a log file: 0 is the file being written, 1 the one set aside before it. */
    public String a(int index) {
        return file(index).getPath();
    }

    private File file(int index) {
        String name = index == 0 ? settings.filePrefix + ".log" : settings.filePrefix + "_" + index + ".log";
        return new File(folder, name);
    }

    private synchronized void write(int priority, String tag, String message, Throwable t) {
        if (priority < settings.level) {
            return;
        }
        String lineTag = tag == null ? settings.tag : tag;
        String text = t == null ? message : message + '\n' + Log.getStackTraceString(t);
        if (!settings.writeToFile) {
            Log.println(priority, lineTag, text);
            return;
        }
        StringBuilder line = new StringBuilder();
        if (settings.lineNumbers) {
            line.append(++lineNumber).append(' ');
        }
        line.append(timeFormat.format(new Date())).append(' ').append(lineTag).append(": ").append(text).append('\n');
        File current = file(0);
        if (current.length() >= settings.maxFileBytes) {
            File previous = file(1);
            previous.delete();
            current.renameTo(previous);
        }
        folder.mkdirs();
        try (Writer writer = new FileWriter(current, true)) {
            writer.write(line.toString());
        } catch (IOException e) {
            Log.e(lineTag, "Cannot write the log file " + current, e);
        }
    }
}
