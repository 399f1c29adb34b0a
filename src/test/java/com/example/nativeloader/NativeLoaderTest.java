package com.example.nativeloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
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
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        NativeLoader.showToast(RuntimeEnvironment.getApplication(), "saved");
        Set<Thread> started = new HashSet<>(Thread.getAllStackTraces().keySet());
        started.removeAll(before);
        assertEquals(1, started.size());
        Thread thread = started.iterator().next();
        while (thread.getState() != Thread.State.WAITING && thread.getState() != Thread.State.TIMED_WAITING) {
            Thread.sleep(5);
        }

        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        thread.join(2000);
        assertFalse(thread.isAlive());
    }
}
