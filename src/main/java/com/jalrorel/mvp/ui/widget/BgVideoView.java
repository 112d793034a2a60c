/*
 * A VideoView that sizes itself to whatever space its parent offers instead of the size VideoView
 * would compute from the video; the other overrides only delegate to VideoView.
 */
package com.jalrorel.mvp.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.VideoView;

public class BgVideoView extends VideoView {


    public BgVideoView(Context context) {
        super(context);
    }

    public BgVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BgVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    // 忽略视频宽高比，直接填满可用尺寸
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with 0 returns the spec size for EXACTLY or AT_MOST and 0 for
        // UNSPECIFIED, so an 1080 by 1920 EXACTLY spec measures 1080 by 1920 whatever the video
        // is.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        super.setOnPreparedListener(l);
    }
}
