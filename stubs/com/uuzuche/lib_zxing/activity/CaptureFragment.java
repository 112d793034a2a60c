// Stand-in for zxing-library (not served): camera preview whose frames are read with ZXing core (com.google.zxing:core) until a QR code is found.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CaptureFragment extends Fragment implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "CaptureFragment";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CodeUtils.AnalyzeCallback analyzeCallback;
    private SurfaceView surfaceView;
    private Camera camera;
    private ExecutorService decoder;

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(inflater.getContext());
        root.addView(surfaceView);
        root.addView(new FrameView(inflater.getContext()));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        decoder = Executors.newSingleThreadExecutor();
        surfaceView.getHolder().addCallback(this);
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            // No camera, or no camera permission: the frame stays empty.
            Log.w(TAG, "camera not available", e);
            camera = null;
        }
        if (camera != null && surfaceView.getHolder().getSurface() != null && surfaceView.getHolder().getSurface().isValid()) {
            startPreview(surfaceView.getHolder());
        }
    }

    @Override
    public void onPause() {
        surfaceView.getHolder().removeCallback(this);
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        decoder.shutdownNow();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    private void startPreview(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.setDisplayOrientation(90);
            camera.startPreview();
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            Log.w(TAG, "preview failed", e);
        }
    }

    // Each frame is decoded off the main thread; the next frame is asked for only when this one held no code.
    @Override
    public void onPreviewFrame(final byte[] data, final Camera frameCamera) {
        final Camera.Size size = frameCamera.getParameters().getPreviewSize();
        decoder.execute(() -> {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
            Result result;
            try {
                // Only QR codes are read, over the whole preview frame; the library's
                // CaptureFragment also decodes other barcode formats and reads only the part
                // inside its framing square.
                result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException e) {
                result = null;
            }
            final Result found = result;
            mainHandler.post(() -> {
                if (camera != frameCamera) {
                    return;
                }
                if (found == null) {
                    camera.setOneShotPreviewCallback(this);
                } else if (analyzeCallback != null) {
                    int[] pixels = source.renderThumbnail();
                    Bitmap bitmap = Bitmap.createBitmap(pixels, source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
                    if (found.getText() == null || found.getText().isEmpty()) {
                        analyzeCallback.onAnalyzeFailed();
                    } else {
                        analyzeCallback.onAnalyzeSuccess(bitmap, found.getText());
                    }
                }
            });
        });
    }

    // The square the user aims the code into: 60% of the screen width noted at start (c_2), else of this view.
    private static class FrameView extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        FrameView(Context context) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.GREEN);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // A still green outline only, where the library's viewfinder shades the area outside
            // the square and animates a scan line.
            DisplayMetrics screen = c_2.screen;
            int width = screen != null ? Math.min(screen.widthPixels, getWidth()) : getWidth();
            float side = width * 0.6f;
            paint.setStrokeWidth(side / 100);
            float left = (getWidth() - side) / 2;
            float top = (getHeight() - side) / 2;
            canvas.drawRect(left, top, left + side, top + side, paint);
        }
    }
}
