/*
 * Holds one shared pool for network work and one for timed tasks. Both use daemon threads named
 * "aw-sdk", so idle workers do not keep the process alive.
 */
package com.beldano.sdk.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

/** Shared background threads: network work and timed tasks. */
public class AppExecutors {

    /**
     * Every thread made by both pools gets the same name and is marked daemon before it starts.
     */
    private static final ThreadFactory FACTORY = r -> {
        Thread t = new Thread(r, "aw-sdk");
        t.setDaemon(true);
        return t;
    };

    private static final AppExecutors instance = new AppExecutors();

    /**
     * An unbounded cached pool: it makes new threads when all are busy and reuses idle ones.
     */
    private final ExecutorService networkIO = Executors.newCachedThreadPool(FACTORY);
    /**
     * Three core threads are shared by every scheduled task, so long-running tasks delay the
     * others.
     */
    private final ScheduledExecutorService scheduled = Executors.newScheduledThreadPool(3, FACTORY);

    public static AppExecutors getInstance() {
        return instance;
    }

    public Executor networkIO() {
        return networkIO;
    }

    public ScheduledExecutorService scheduledExecutor() {
        return scheduled;
    }
}
