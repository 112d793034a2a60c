/*
 * Lazily builds one shared pool, under the class lock, on the first getExecutor call.
 */
package app.device.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPools {

    private static ThreadPoolExecutor executor;

    public static synchronized ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            // When 3 threads are busy, one task waits in the queue. More threads are added up to
            // 20, and after that the oldest queued task is dropped.
            executor = new ThreadPoolExecutor(3, 20, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>(1));
            executor.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardOldestPolicy());
        }
        return executor;
    }
}
