/*
 * Checks that NativeLoader.showToast runs on a thread of its own and that this thread ends once
 * the main looper's clock passes the toast's time. The test finds the thread by its stack rather
 * than by reference, then joins it.
 */
package com.example.nativeloader;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** NativeLoader's own Java side: the toast it shows from any thread. */
@RunWith(RobolectricTestRunner.class)
public class NativeLoaderTest {

    @Test
    public void toastThreadEndsOnceTheToastHasHadItsTime() throws Exception {
        NativeLoader.showToast(RuntimeEnvironment.getApplication(), "saved");
        // the toast's thread, once it waits in its looper
        Thread thread = null;
        // Polls up to 1000 times at 5 ms, about five seconds, for a waiting thread whose stack
        // passes through a nested class of NativeLoader.
        for (int i = 0; i < 1000 && thread == null; i++) {
            Thread.sleep(5);
            for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
                Thread.State state = entry.getKey().getState();
                if ((state == Thread.State.WAITING || state == Thread.State.TIMED_WAITING)
                        && Arrays.toString(entry.getValue()).contains(NativeLoader.class.getName() + "$")) {
                    thread = entry.getKey();
                }
            }
        }
        assertNotNull(thread);

        // Moves the main looper's clock four seconds on; the thread must then end within the
        // 2-second join.
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        thread.join(2000);
        assertFalse(thread.isAlive());
    }
}
