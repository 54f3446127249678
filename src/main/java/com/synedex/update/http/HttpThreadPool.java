/*
 * One process-wide pool that runs background work on a single worker thread, so tasks run one at a
 * time in the order they reach its queue. post and submit queue work at once. postDelay uses a
 * second single-thread scheduler that only waits out the delay and then hands the task to the
 * worker.
 */
package com.synedex.update.http;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class HttpThreadPool {

    private static final HttpThreadPool sHttpThreadPool = new HttpThreadPool();
    /**
     * A single thread means every task runs serially. A slow task delays all tasks queued after
     * it.
     */
    public final ExecutorService scheduler;
    /**
     * Holds only timers; task bodies never run on this thread.
     */
    private final ScheduledExecutorService dispatcher;

    private HttpThreadPool() {
        scheduler = Executors.newSingleThreadExecutor(new DefaultFactory(Thread.MAX_PRIORITY));
        dispatcher = Executors.newScheduledThreadPool(1, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread result = new Thread(runnable);
                result.setName("scheduled-t");
                result.setPriority(Thread.MAX_PRIORITY);
                return result;
            }
        });
    }


    /**
     * Returns the same shared instance on every call.
     */
    public static HttpThreadPool newInstance() {
        return sHttpThreadPool;
    }

    /**
     * 关闭任务线程池
     */
    public void shutdownNow() {
        // shutdown lets queued tasks finish but rejects new ones, and the delay thread is not
        // stopped.
        scheduler.shutdown();
    }

    /**
     * 延迟调用，延迟单位为毫秒
     */
    public void postDelay(long delay, final Runnable task) {
        // postDelay(0, t) queues t straight away. postDelay(500, t) waits 500 ms and then queues t
        // behind any pending work, so t may start later than 500 ms.
        if (delay == 0) {
            scheduler.execute(task);
            return;
        }
        dispatcher.schedule(new Runnable() {
            @Override
            public void run() {
                scheduler.execute(task);
            }
        }, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * The Future gives the caller the task's result, or the exception it threw.
     */
    public <T> Future<T> submit(Callable<T> task) {
        return scheduler.submit(task);
    }

    /**
     * 立即在后台线程运行
     */
    public void post(Runnable task) {
        scheduler.execute(task);
    }

    private static class DefaultFactory implements ThreadFactory {

        /**
         * Starts at 1, so threads are named update-t1, update-t2 and so on; a new thread appears
         * only if the worker has to be replaced.
         */
        private final AtomicInteger increment;
        private final int priority;

        DefaultFactory(int priority) {
            increment = new AtomicInteger(1);
            this.priority = priority;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            Thread result = new Thread(runnable);
            result.setPriority(priority);
            result.setDaemon(false);
            result.setName("update-t" + increment.getAndIncrement());
            return result;
        }
    }

}
