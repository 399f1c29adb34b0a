/*
 * Worker thread that keeps posted tasks in a queue until quit() is called, then runs them once in
 * queue order. PostedRunnable tasks are handed to the main-thread Handler, and the others run on
 * this thread. The drain happens only if the thread was started, and after quit() post() sends
 * tasks straight to the main thread.
 */
package com.fenterex.lib.core;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.example.nativeloader.NativeLoader;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

public class MainPostThread extends Thread {

    interface PostedRunnable extends Runnable {
    }

    private final Object lock = new Object();
    private final LinkedBlockingDeque<Runnable> queue = new LinkedBlockingDeque<>();
    private final AtomicBoolean running = new AtomicBoolean(true);
    private final Handler handler = new Handler(Looper.getMainLooper());

    // Waits until quit() has been called, then drains the queue; PostedRunnable tasks go to the main thread
    @Override
    public void run() {
        synchronized (lock) {
            try {
                // Re-checked after each wakeup, so a spurious wakeup just waits again.
                while (running.get()) {
                    lock.wait();
                }

                while (true) {
                    Runnable runnable = queue.poll();

                    if (null == runnable) {
                        break;
                    }

                    if (runnable instanceof PostedRunnable) {
                        handler.post(runnable);
                    } else {
                        runnable.run();
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void post(@NonNull Runnable runnable) {
        if (running.get()) {
            queue.offer(runnable);
        } else {
            handler.post(runnable);
        }
    }

    public MainPostThread() {
        running.set(true);
        setName(NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
    }

    public void quit() {
        synchronized (lock) {
            // The waiter still sees the flag cleared after notifyAll, because it wakes only after
            // this block releases the lock.
            lock.notifyAll();
            running.set(false);
        }
    }
}
