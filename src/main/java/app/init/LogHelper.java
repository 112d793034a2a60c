/*
 * Builds one file logger in init from a configured b_2 and keeps it in a static field that every
 * write and read method forwards to. init must run before any other method, since each one
 * dereferences that field without a null check.
 */
package app.init;

import android.app.Application;
import android.os.Environment;

import c.s.a.b_2;
import c.s.a.c_2;
import c.s.a.d_2;

import java.util.Objects;

public class LogHelper {

    private static d_2 logger;

    public static void init(Application context) {
        // 建造者模式设置参数
        b_2 builder = new b_2();

        builder.a("APP_TAG");             // 日志的Tag
        builder.d("app_log");             // 此日志类型的文件夹名称
        builder.a(1);                     // 日志的等级
        builder.c("app_log");             // 日志文件名前缀
        builder.b(true);                  // Log时是否在前面带序号
        builder.a(true);                  // 是否将Log写入文件
        // requireNonNull throws NullPointerException when the external documents directory is
        // unavailable, so init fails instead of configuring a null root path.
        builder.b(Objects.requireNonNull(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)).getPath()); // 根路径
        builder.e("10mb");                // 单个文件的最大限制

        logger = new c_2().a(builder);
    }


    //携带tag打印
    public static void writeTagged(String tag, String msg) {
        logger.a(tag, msg);
    }

    public static String readLog(int limit) {
        return logger.a(limit);
    }

    //打印信息
    public static void writeMessage(String msg) {
        // A null tag goes to the two-argument overload, whereas writeWithTag uses the
        // three-argument overload with a null third value.
        writeTagged(null, msg);
    }

    //携带tag打印
    public static void writeWithTag(String tag, String msg) {
        logger.a(tag, msg, null);
    }

}
