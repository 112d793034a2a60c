// Stand-in for a file-logging library (obfuscated): the logger's settings, set one by one.
package c.s.a;

public final class b_2 {

    String tag;
    String folderName;
    int level;
    String filePrefix;
    boolean lineNumbers;
    boolean writeToFile;
    String rootPath;
    long maxFileBytes = Long.MAX_VALUE;

    /** Tag used when a line comes without one. */
    public b_2 a(String tag) {
        this.tag = tag;
        return this;
    }

    /** Folder, under the root path, that holds the log files. */
    public b_2 d(String folderName) {
        this.folderName = folderName;
        return this;
    }

    /** Lowest android.util.Log priority that is written. */
    public b_2 a(int level) {
        this.level = level;
        return this;
    }

    /** Start of the log file names. */
    public b_2 c(String filePrefix) {
        this.filePrefix = filePrefix;
        return this;
    }

    /** Whether each line starts with its running number. */
    public b_2 b(boolean lineNumbers) {
        this.lineNumbers = lineNumbers;
        return this;
    }

    /** Whether lines go to the file; when not, they go to android.util.Log. */
    public b_2 a(boolean writeToFile) {
        this.writeToFile = writeToFile;
        return this;
    }

    public b_2 b(String rootPath) {
        this.rootPath = rootPath;
        return this;
    }

    /** Size at which the file is set aside and a new one started, e.g. "10mb", "512kb", "2048". */
    public b_2 e(String maxSize) {
        String size = maxSize.trim().toLowerCase();
        long unit = 1;
        if (size.endsWith("kb")) {
            unit = 1024L;
        } else if (size.endsWith("mb")) {
            unit = 1024L * 1024L;
        } else if (size.endsWith("gb")) {
            unit = 1024L * 1024L * 1024L;
        }
        String digits = unit == 1 ? size.replaceAll("b$", "") : size.substring(0, size.length() - 2);
        this.maxFileBytes = Long.parseLong(digits.trim()) * unit;
        return this;
    }
}
