/*
 * Counts down on a Handler. start posts a TickTask after one interval. Each tick reports the whole
 * seconds left and subtracts one interval, until remainingMillis reaches 1 or less, when onFinish
 * runs and stop clears the listener.
 */
package app.util;

import android.os.Handler;

public class CountdownTimer {

    private long intervalMillis;
    private long remainingMillis;
    private boolean running;
    private Runnable tick;
    private CountdownListener listener;
    private Handler handler;

    public CountdownTimer(long millisInFuture, long countDownInterval) {
        remainingMillis = millisInFuture;
        intervalMillis = countDownInterval;
        running = false;
    }

    /**
     * A listener must be set before start or nothing is posted. start needs a thread with a
     * Looper, because new Handler() binds to the current thread. stop must only follow start,
     * since it uses the handler created here.
     */
    private void scheduleTick() {
        handler = new Handler();
        if(listener!=null){
            listener.onStart2();
            tick = new TickTask();
            handler.postDelayed(tick, intervalMillis);
        }
    }

    public void stop() {
        running = false;
        listener = null;
        handler.removeCallbacks(tick);
        tick = null;
    }

    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }

    public void start() {
        running = true;
        scheduleTick();
    }

    private class TickTask implements Runnable {

        @Override
        public void run() {
            // Seconds are read before the subtraction. For example, 3000 ms with a 1000 ms
            // interval reports 3, 2 and 1, and the following tick at 0 finishes.
            long seconds = remainingMillis / 1000;
            if (running) {
                if (remainingMillis <= 1L) {
                    // With no listener, the finish branch does nothing and the task is not
                    // reposted, so the countdown simply ends.
                    if(listener!=null) {
                        listener.onFinish();
                        stop();
                    }
                } else {
                    if(listener!=null) {
                        listener.onTick(seconds);
                    }
                    remainingMillis -= intervalMillis;
                    handler.postDelayed(this, intervalMillis);
                }
            } else {
                handler.removeCallbacks(this);
            }
        }
    }

    public interface CountdownListener {

        void onTick(long millisUntilFinished);

        void onStart2();

        void onFinish();

    }

}
