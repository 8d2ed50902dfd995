/*
 * Keeps static executors that all share one thread factory, which makes daemon threads named from
 * the pattern util-schedule-pool-%d. Only workerPool can be reached from outside, through execute.
 * The other executors are private, and no method in the class hands them out.
 */
package com.fenvato.smarthome.common.utils;

import com.fenvato.smarthome.common.helper.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager
{
    private static ThreadFactory threadFactory = new NamedThreadFactory.Builder().setNamePattern("util-schedule-pool-%d")
            .setDaemon(true)
            .build();

    /**
     * With a SynchronousQueue, each task goes straight to an idle thread or gets a new one, with
     * no upper bound. Threads that sit idle for 60 seconds end.
     */
    private static ExecutorService cachedThreadPool = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L,
            TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), threadFactory);

    private static ScheduledExecutorService scheduledExecutor = new ScheduledThreadPoolExecutor(
            Runtime.getRuntime().availableProcessors() * 2, threadFactory
    );

    /**
     * On 4 processors this gives 40 core threads and 64 maximum. Threads beyond the core are only
     * added once the 1024-slot queue is full.
     */
    private static ExecutorService workerPool = new ThreadPoolExecutor(
            Runtime.getRuntime().availableProcessors() * 10, Runtime.getRuntime().availableProcessors() * 16,
            0L, TimeUnit.NANOSECONDS, new LinkedBlockingQueue<Runnable>(1024), threadFactory
    );

    private static ExecutorService networkPool = new ThreadPoolExecutor(
            Runtime.getRuntime().availableProcessors() * 2, Runtime.getRuntime().availableProcessors() * 2,
            0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(1024), threadFactory
    );

    private static ExecutorService singleThreadPool = new ThreadPoolExecutor(1, 1, 0L,
            TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(1024), threadFactory);

    public static void execute(Runnable runnable)
    {
        // Tasks are queued when all core threads are busy. Once the queue and the maximum thread
        // count are both full, the default abort policy throws RejectedExecutionException to the
        // caller.
        workerPool.execute(runnable);
    }

}
