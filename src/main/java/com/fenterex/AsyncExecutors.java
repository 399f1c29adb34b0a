/*
 * Provides lazily created shared executors: a bounded pool and an unbounded cached pool for
 * background work, plus a main-thread executor. executeTask ties them together by running a Task's
 * doInBackground on the cached pool and handing its result to onResult on the main thread.
 */
package com.fenterex;

import android.os.Handler;
import android.os.Looper;

import com.example.nativeloader.NativeLoader;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class AsyncExecutors {
    private static MainThreadExecutor mainExecutor = null;
    private static Executor backgroundExecutor = null;
    private static Executor cachedExecutor = null;
    private static final AtomicBoolean backgroundStarted = new AtomicBoolean(false);
    private static final AtomicBoolean cachedStarted = new AtomicBoolean(false);
    private static final int maxPoolSize;
    private static final int corePoolSize;

    static {
        // With 8 processors, maxPoolSize is 17 and corePoolSize is max(2, min(7, 4)) = 4; with 1
        // processor they are 3 and 2, so the core never drops below 2.
        int processorCount = Runtime.getRuntime().availableProcessors();
        maxPoolSize = processorCount * 2 + 1;
        corePoolSize = Math.max(2, Math.min(processorCount - 1, 4));
    }

    public static synchronized AsyncExecutors.MainThreadExecutor getMainExecutor() {
        if (mainExecutor == null) {
            mainExecutor = new AsyncExecutors.MainThreadExecutor();
        }

        return mainExecutor;
    }

    public static synchronized Executor getBackgroundExecutor() {
        if (backgroundStarted.compareAndSet(false, true)) {
            // Up to corePoolSize threads start first, then up to 64 tasks wait in the queue; only
            // when it is full do extra threads up to maxPoolSize start, and past that the default
            // rejection policy throws RejectedExecutionException.
            ThreadPoolExecutor executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue(64), new ThreadFactory() {
                private final AtomicInteger threadNumber = new AtomicInteger(1);

                public Thread newThread(Runnable runnable) {
                    return new Thread(runnable, NativeLoader.decode(new byte[0], new byte[0]) + this.threadNumber.getAndIncrement());
                }
            });
            // Lets even core threads end after 30 seconds idle, so an unused pool keeps no threads
            // alive.
            executor.allowCoreThreadTimeOut(true);
            backgroundExecutor = executor;
        }

        return backgroundExecutor;
    }

    public static <P, R> void executeTask(AsyncExecutors.Task<P, R> task, P p) {
        getCachedExecutor().execute(new Runnable() {
            public void run() {
                // If doInBackground throws, onResult is never posted.
                R result = task.doInBackground(p);
                AsyncExecutors.getMainExecutor().execute(new Runnable() {
                    public void run() {
                        task.onResult(result);
                    }
                });
            }
        });
    }

    public static synchronized Executor getCachedExecutor() {
        if (cachedStarted.compareAndSet(false, true)) {
            // A SynchronousQueue holds no tasks, so each task that finds no idle thread gets a new
            // one, with no upper limit on thread count.
            ThreadPoolExecutor executor = new ThreadPoolExecutor(corePoolSize, Integer.MAX_VALUE, 30L, TimeUnit.SECONDS, new SynchronousQueue(), new ThreadFactory() {
                private final AtomicInteger threadNumber = new AtomicInteger(1);

                public Thread newThread(Runnable runnable) {
                    return new Thread(runnable, NativeLoader.decode(new byte[0], new byte[0]) + this.threadNumber.getAndIncrement());
                }
            });
            executor.allowCoreThreadTimeOut(true);
            cachedExecutor = executor;
        }

        return cachedExecutor;
    }

    public static class MainThreadExecutor implements Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        public void execute(Runnable runnable) {
            // On the main thread the runnable runs at once and synchronously; from any other
            // thread it is queued to the main looper.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runnable.run();
            } else {
                handler.post(runnable);
            }
        }

        /**
         * Always posts, even when called from the main thread; delay is in milliseconds.
         */
        public void executeDelayed(Runnable runnable, int delay) {
            handler.postDelayed(runnable, delay);
        }
    }

    public abstract static class Task<P, R> {
        protected abstract R doInBackground(P param);

        protected abstract void onResult(R result);
    }
}
