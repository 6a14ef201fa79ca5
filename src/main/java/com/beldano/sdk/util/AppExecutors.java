package com.beldano.sdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's thread pools for network requests and timed/periodic tasks. Pool threads are daemons,
 * so the SDK's periodic tasks never keep the host's process alive.
 */
public class AppExecutors {

    private static final AppExecutors INSTANCE = new AppExecutors();

    private final ExecutorService networkIO = Executors.newFixedThreadPool(3, threadFactory("aw-network-"));
    private final ScheduledExecutorService scheduledExecutor = Executors.newScheduledThreadPool(2, threadFactory("aw-scheduled-"));

    public static AppExecutors getInstance() {
        return INSTANCE;
    }

    public ExecutorService networkIO() {
        return networkIO;
    }

    public ScheduledExecutorService scheduledExecutor() {
        return scheduledExecutor;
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
