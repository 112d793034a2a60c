/*
 * Reads a text asset line by line into one string with the line breaks removed, so a file holding
 * "a", newline, "b" yields "ab".
 */
package app.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetReader {

    /**
     * 读取assets下的文件，按行拼接成String（不保留换行）
     * @param context 上下文
     * @param fileName 文件名
     * @return 读取失败时返回已读取到的内容
     */
    public static String readAsset(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        try {
            AssetManager am = context.getAssets();
            // Try-with-resources closes the reader, and the asset stream with it, on success and
            // on failure alike. Bytes are decoded with the platform default charset.
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(am.open(fileName)))) {
                String line;
                while ((line = bf.readLine()) != null) {
                    sb.append(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
