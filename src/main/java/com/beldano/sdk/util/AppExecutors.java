package com.beldano.sdk.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's thread pools: network requests, disk work, timed/periodic tasks and the main thread.
 * Pool threads are daemons, so the SDK's periodic tasks never keep the host's process alive.
 */
public class AppExecutors {

    private static final class Holder {
        private static final AppExecutors INSTANCE = new AppExecutors();
    }

    private final ExecutorService networkIO;
    private final ExecutorService diskIO;
    private final ScheduledExecutorService scheduledExecutor;
    private final Executor mainThread;

    private AppExecutors() {
        networkIO = Executors.newFixedThreadPool(3, threadFactory("aw-network-"));
        diskIO = Executors.newSingleThreadExecutor(threadFactory("aw-disk-"));
        scheduledExecutor = Executors.newScheduledThreadPool(2, threadFactory("aw-scheduled-"));
        mainThread = command -> MainLooper.getInstance().post(command);
    }

    public static AppExecutors getInstance() {
        return Holder.INSTANCE;
    }

    public ExecutorService networkIO() {
        return networkIO;
    }

    public ExecutorService diskIO() {
        return diskIO;
    }

    public ScheduledExecutorService scheduledExecutor() {
        return scheduledExecutor;
    }

    public Executor mainThread() {
        return mainThread;
    }

    private static ThreadFactory threadFactory(String prefix) {
        AtomicInteger count = new AtomicInteger();
        return runnable -> {
            Thread thread = new Thread(runnable, prefix + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
    }
}
