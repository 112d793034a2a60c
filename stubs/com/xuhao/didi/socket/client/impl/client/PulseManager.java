// Stand-in for OkSocket (not served): sends the heartbeat frame periodically; too many unanswered beats drop the connection.
package com.xuhao.didi.socket.client.impl.client;

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PulseManager {

    private final ConnectionManagerImpl manager;
    private IPulseSendable sendable;
    private ScheduledExecutorService timer;
    private int lost;

    PulseManager(ConnectionManagerImpl manager) {
        this.manager = manager;
    }

    public synchronized PulseManager setPulseSendable(IPulseSendable sendable) {
        this.sendable = sendable;
        return this;
    }

    // Starts the heartbeat: one frame now, then one per pulse period.
    public synchronized void pulse() {
        stop();
        lost = 0;
        long period = manager.getOption().getPulseFrequency();
        timer = Executors.newSingleThreadScheduledExecutor();
        timer.scheduleAtFixedRate(this::beat, 0, period, TimeUnit.MILLISECONDS);
    }

    // The peer answered a heartbeat.
    public synchronized void feed() {
        lost = 0;
    }

    synchronized void stop() {
        if (timer != null) {
            timer.shutdownNow();
            timer = null;
        }
    }

    private void beat() {
        IPulseSendable current;
        boolean dead;
        synchronized (this) {
            dead = ++lost > manager.getOption().getPulseFeedLoseTimes();
            current = sendable;
        }
        if (dead) {
            manager.disconnect(new IOException("heartbeat not answered"));
        } else if (current != null) {
            manager.send(current);
        }
    }
}
