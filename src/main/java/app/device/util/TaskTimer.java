/*
 * Runs a TimerTask on its own Timer thread, once right away and then every period milliseconds.
 */
package app.device.util;

import java.util.Timer;
import java.util.TimerTask;

public class TaskTimer {

    private Timer timer;
    private TimerTask task;
    private long period;

    public TaskTimer(long period, TimerTask task) {
        this.task = task;
        this.period = period;
        if (timer == null) {
            timer = new Timer();
        }
    }

    /**
     * A TimerTask can be scheduled only once, so a second start, or a start after stop, throws
     * IllegalStateException.
     */
    public void start() {
        timer.schedule(task, 0, period);
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            if (task != null) {
                task.cancel();
            }
        }
    }

}
