/*
 * Process-wide singleton that runs background work on two pools. A fixed pool of two max-priority,
 * non-daemon threads runs every task. A single thread only waits out delays and then hands each
 * task to that pool. post and submit go straight to the worker pool; postDelay goes through the
 * delay thread unless the delay is zero.
 */
package com.synedex.common.async;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolManager {
    /**
     * Despite its name, this is the two-thread worker pool, and being public it can also be used
     * directly.
     */
    public final ExecutorService scheduler;
    private final ScheduledExecutorService dispatcher;
    /**
     * Created eagerly when the class loads, so newInstance returns this same object every time.
     */
    private static final ThreadPoolManager sThreadPoolManager = new ThreadPoolManager();

    public static ThreadPoolManager newInstance() {
        return sThreadPoolManager;
    }

    private ThreadPoolManager() {
        scheduler = Executors.newFixedThreadPool(2, new DefaultFactory(Thread.MAX_PRIORITY));
        dispatcher = Executors.newScheduledThreadPool(1, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r);
                thread.setName("Scheduled-ThreadPool");
                thread.setPriority(Thread.MAX_PRIORITY);
                return thread;
            }
        });
    }

    /**
     * 关闭线程池
     */
    public void shutdownNow() {
        // Pending delayed tasks are dropped and the delay thread stops. Queued tasks in the
        // two-thread execution pool still run, but later post or submit calls are refused.
        dispatcher.shutdownNow();
        scheduler.shutdown();
    }

    /**
     * 根据时间间隔调度线程
     *
     * @param delayMillis 延迟时间
     */
    public void postDelay(long delayMillis, final Runnable task) {
        // A zero delay skips the delay thread; a negative delay still goes through schedule, which
        // runs it as soon as possible.
        if (delayMillis == 0) {
            scheduler.execute(task);
            return;
        }

        // 延时到期后再交给执行线程池
        dispatcher.schedule(new Runnable() {
            @Override
            public void run() {
                scheduler.execute(task);
            }
        }, delayMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * 提交任务
     *
     * @param callable 任务
     */
    public <T> Future<T> submit(final Callable<T> callable) {
        return scheduler.submit(callable);
    }

    /**
     * 执行任务
     */
    public void post(final Runnable task) {
        scheduler.execute(task);
    }

    /**
     * 默认线程工厂
     */
    private static class DefaultFactory implements ThreadFactory {
        private final int priority;
        private final AtomicInteger increment;

        DefaultFactory(int priority) {
            this.priority = priority;
            increment = new AtomicInteger(1);
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            thread.setPriority(priority);
            thread.setDaemon(false);
            // The counter starts at 1, so worker threads are numbered 1 and 2 unless a thread has
            // to be replaced.
            thread.setName("SOS-UploadThread-" + (increment.getAndIncrement()));
            return thread;
        }
    }
}
