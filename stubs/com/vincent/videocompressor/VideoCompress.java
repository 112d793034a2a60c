// Stand-in for VideoCompressor (not served): copies the video to the destination on a background thread, reporting progress on the main looper.
package com.vincent.videocompressor;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoCompress {

    public interface CompressListener {

        void onStart();

        void onSuccess();

        // onFail
        void a();

        // 0 to 100
        void onProgress(float percent);
    }

    // compressVideo: the copy is not re-encoded, so the destination is the same size as the source.
    public static void a(final String srcPath, final String destPath, final CompressListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(listener::onStart);
        new Thread(() -> {
            File src = new File(srcPath);
            long total = Math.max(1, src.length());
            long done = 0;
            int reported = -1;
            byte[] buffer = new byte[64 * 1024];
            try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(destPath)) {
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    final float percent = done * 100f / total;
                    if ((int) percent != reported) {
                        reported = (int) percent;
                        main.post(() -> listener.onProgress(percent));
                    }
                }
            } catch (IOException e) {
                main.post(listener::a);
                return;
            }
            main.post(listener::onSuccess);
        }, "video-compress").start();
    }
}
