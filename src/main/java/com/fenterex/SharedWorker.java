/*
 * A lazily created background thread with a handler, shared by callers through a reference count.
 * execute raises the count and posts a task; release lowers it and quits the thread when it
 * reaches zero. post starts the thread on demand, but only while the count is positive.
 */
package com.fenterex;

import android.os.Handler;
import android.os.HandlerThread;

import com.example.nativeloader.NativeLoader;

class SharedWorker {

    private static SharedWorker instance;
    private HandlerThread thread;
    private Handler handler;
    /**
     * Counts execute calls not yet matched by release; ensureThread refuses to start a thread when
     * the count is zero or below.
     */
    private int refCount = 0;
    private final Object lock = new Object();

    protected void release() {
        synchronized (lock) {
            // The thread quits only on the transition to zero. For example, after two executes and
            // two releases, it quits on the second release, and a later execute starts a fresh
            // thread.
            if (--refCount == 0) {
                synchronized (lock) {
                    thread.quit();
                    thread = null;
                    handler = null;
                }
            }
        }
    }

    private SharedWorker() {
        // no-op
    }

    private void ensureThread() {
        synchronized (lock) {
            if (handler == null) {
                if (refCount <= 0) throw new IllegalStateException(NativeLoader.decode(new byte[]{}, new byte[]{}));
                thread = new HandlerThread(NativeLoader.decode(new byte[]{}, new byte[]{}));
                thread.start();
                handler = new Handler(thread.getLooper());
            }
        }
    }

    public static SharedWorker getInstance() {
        if (instance == null) instance = new SharedWorker();
        return instance;
    }

    protected void execute(Runnable task) {
        synchronized (lock) {
            // Counting before posting means ensureThread sees a positive count and is allowed to
            // start the thread.
            refCount++;
            post(task);
        }
    }

    /**
     * Posting directly leaves the count unchanged, so with no live thread and a count of zero,
     * ensureThread throws.
     */
    protected void post(Runnable task) {
        synchronized (lock) {
            ensureThread();
            handler.post(task);
        }
    }

}
