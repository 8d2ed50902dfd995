/*
 * Runs SDK background tasks on one shared cached thread pool, which creates threads on demand and
 * reuses idle ones. The threads are daemons named "netopen-sdk-N", so they do not keep the process
 * alive. The two-argument execute renames the worker only while its task runs.
 */
package com.huawei.netopen.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * SDK后台任务线程池
 */
public final class ThreadUtils
{
    private static final AtomicInteger COUNT = new AtomicInteger();
    
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory()
    {
        @Override
        public Thread newThread(Runnable r)
        {
            // COUNT is shared by every thread the pool creates, so each name gets a distinct
            // number, starting at 1.
            Thread thread = new Thread(r, "netopen-sdk-" + COUNT.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });
    
    private ThreadUtils()
    {
    }
    
    public static void execute(Runnable task)
    {
        EXECUTOR.execute(task);
    }
    
    /**
     * 执行任务, 执行期间线程以name命名
     */
    public static void execute(final Runnable task, final String name)
    {
        EXECUTOR.execute(new Runnable()
        {
            @Override
            public void run()
            {
                Thread current = Thread.currentThread();
                String oldName = current.getName();
                current.setName(name);
                try
                {
                    task.run();
                }
                finally
                {
                    // Restored in finally so a reused pool thread does not keep the task's name
                    // after the task returns or throws.
                    current.setName(oldName);
                }
            }
        });
    }
}
