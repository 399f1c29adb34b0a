/*
 * Runs an AsyncTask that produces an HttpResponse on a shared parallel executor instead of the
 * default one. A static initializer uses reflection to find an AsyncTask method that takes an
 * Executor and an array. executeParallel calls that method with the executor from getExecutor,
 * which prefers an executor read from a static AsyncTask field and otherwise builds a private
 * thread pool once. When the method is absent or the reflective call fails, plain execute is used.
 * Subclasses must be started through executeParallel, since onPreExecute rejects any other start.
 */
package com.fenterex;

import android.os.AsyncTask;
import android.util.Log;

import com.example.nativeloader.NativeLoader;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ThreadedAsyncTask extends AsyncTask<String, Integer, HttpResponse> {
    private static final String LOG_TAG = NativeLoader.decodeString(new byte[]{}, new byte[]{});
    private static Method sExecuteMethod = null;
    private static volatile Executor sExecutor = null;
    private static final Object sLock = new Object();
    /**
     * Marks a start through executeParallel; onPreExecute throws when it is still false.
     */
    private boolean mExecuteCalled = false;
    private static final BlockingQueue<Runnable> sWorkQueue = new LinkedBlockingQueue(10);
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(0);

        @Override // java.util.concurrent.ThreadFactory
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, NativeLoader.decodeString(new byte[]{}, new byte[]{}) + this.counter.incrementAndGet());
        }
    };

    static {
        for (Method method : AsyncTask.class.getMethods()) {
            if (NativeLoader.decodeString(new byte[]{}, new byte[]{}).equals(method.getName())) {
                Class<?>[] types = method.getParameterTypes();
                // Matches only the overload taking an Executor plus a varargs array, so a
                // same-named method with other parameters is skipped.
                if (types.length == 2 && types[0] == Executor.class && types[1].isArray()) {
                    sExecuteMethod = method;
                    break;
                }
            }
        }
    }

    @Override
    protected void onPostExecute(HttpResponse response) {
        super.onPostExecute(response);
        Log.d(LOG_TAG, NativeLoader.decodeString(new byte[]{}, new byte[]{}));
    }

    /**
     * @param values the progress
     */
    @Override
    protected void onProgressUpdate(Integer[] values) {
        super.onProgressUpdate(values);
        Log.d(LOG_TAG, NativeLoader.decodeString(new byte[]{}, new byte[]{}));
    }

    private static Executor getAsyncTaskExecutor() {
        try {
            Field field = AsyncTask.class.getField(NativeLoader.decodeString(new byte[]{}, new byte[]{}));
            try {
                // The field is static, so null is passed as the instance; a missing field, an
                // access failure or a non-Executor value all yield null, letting the caller fall
                // back.
                Object object = field.get(null);
                if (object == null) {
                    return null;
                }
                if (object instanceof Executor) {
                    return (Executor) object;
                }
                return null;
            } catch (IllegalAccessException e) {
                return null;
            }
        } catch (NoSuchFieldException e2) {
            return null;
        }
    }

    private static Executor getExecutor() {
        synchronized (sLock) {
            // Checked under sLock so that concurrent first calls build only one executor; the
            // volatile field makes the result visible to later readers.
            if (sExecutor == null) {
                sExecutor = getAsyncTaskExecutor();
                if (sExecutor == null) {
                    // With 5 core threads busy, up to 10 tasks wait in sWorkQueue, and beyond that
                    // extra threads are created up to 128.
                    sExecutor = new ThreadPoolExecutor(5, 128, 1L, TimeUnit.SECONDS, sWorkQueue, sThreadFactory);
                }
            }
        }
        return sExecutor;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.d(LOG_TAG, NativeLoader.decodeString(new byte[]{}, new byte[]{}));
        if (!this.mExecuteCalled) {
            throw new RuntimeException(NativeLoader.decodeString(new byte[]{}, new byte[]{}));
        }
    }

    public ThreadedAsyncTask executeParallel() {
        // Must be set before starting, because onPreExecute runs synchronously inside the start
        // call and would otherwise throw.
        this.mExecuteCalled = true;
        if (sExecuteMethod != null) {
            try {
                sExecuteMethod.invoke(this, getExecutor(), null);
                return this;
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e2) {
                e2.printStackTrace();
            }
        }
        execute(new String[0]);
        return this;
    }
}
