// Stand-in for android-pdfview (not served): shows one page of a PDF at a time, drawn by android.graphics.pdf.PdfRenderer; a swipe turns the page.
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.joanzapata.pdfview.listener.OnLoadCompleteListener;

import java.io.File;
import java.io.IOException;

public class PDFView extends View {

    private static final String TAG = "PDFView";

    private final GestureDetector gestures;
    private ParcelFileDescriptor descriptor;
    private PdfRenderer renderer;
    private int page;
    private boolean swipe = true;
    private boolean swipeVertical;
    private Bitmap pageBitmap;
    private int renderedPage = -1;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float velocity = swipeVertical ? velocityY : velocityX;
                if (swipe && renderer != null && velocity != 0) {
                    showPage(page + (velocity < 0 ? 1 : -1));
                }
                return true;
            }
        });
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    private void showPage(int index) {
        page = Math.max(0, Math.min(index, renderer.getPageCount() - 1));
        invalidate();
    }

    private void open(File file, int defaultPage, OnLoadCompleteListener listener) {
        close();
        int pages;
        try {
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
            // Pages count from 1 here.
            showPage(defaultPage - 1);
            pages = renderer.getPageCount();
        } catch (IOException | RuntimeException | LinkageError e) {
            // Any failure to render reaches the screen as a load of no pages, which ends its loading.
            Log.e(TAG, "cannot open " + file, e);
            close();
            pages = 0;
        }
        final int count = pages;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.loadComplete(count));
        }
    }

    private void close() {
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
        if (descriptor != null) {
            try {
                descriptor.close();
            } catch (IOException ignored) {
            }
            descriptor = null;
        }
        pageBitmap = null;
        renderedPage = -1;
    }

    @Override
    protected void onDetachedFromWindow() {
        close();
        super.onDetachedFromWindow();
    }

    /**
     * Only flings are read here, to turn the page; the library's own view also drags and
     * pinch-zooms the document, which this one does not.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event);
    }

    // The page is drawn the width of the view.
    @Override
    protected void onDraw(Canvas canvas) {
        if (renderer == null || renderer.getPageCount() == 0 || getWidth() == 0) {
            return;
        }
        if (pageBitmap == null || renderedPage != page || pageBitmap.getWidth() != getWidth()) {
            PdfRenderer.Page pdfPage = renderer.openPage(page);
            int height = Math.max(1, pdfPage.getHeight() * getWidth() / pdfPage.getWidth());
            pageBitmap = Bitmap.createBitmap(getWidth(), height, Bitmap.Config.ARGB_8888);
            pageBitmap.eraseColor(Color.WHITE);
            pdfPage.render(pageBitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            pdfPage.close();
            renderedPage = page;
        }
        canvas.drawBitmap(pageBitmap, 0, 0, null);
    }

    public class Configurator {

        private final File file;
        private int defaultPage = 1;
        private boolean enableSwipe = true;
        private boolean vertical;
        private OnLoadCompleteListener onLoadCompleteListener;

        private Configurator(File file) {
            this.file = file;
        }

        // The first page shown, counting from 1.
        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        // swipeVertical
        public Configurator b(boolean vertical) {
            this.vertical = vertical;
            return this;
        }

        // enableSwipe
        public Configurator a(boolean enabled) {
            enableSwipe = enabled;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoadCompleteListener = listener;
            return this;
        }

        /**
         * Opens and renders the file on the calling thread and then posts loadComplete to the main
         * thread, whereas the library decodes the document in a background task.
         */
        public void load() {
            swipe = enableSwipe;
            swipeVertical = vertical;
            open(file, defaultPage, onLoadCompleteListener);
        }
    }
}
