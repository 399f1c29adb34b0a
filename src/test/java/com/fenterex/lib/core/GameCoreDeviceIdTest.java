/*
 * Checks that GameCore.getSDKDev hands back a device id already stored in preferences rather than
 * working out a new one.
 */
package com.fenterex.lib.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.fenterex.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameCoreDeviceIdTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void savedDeviceIdStaysTheSameAcrossCalls() {
        // An id saved by an earlier run (under a hidden key, "" at run time) is the one handed out.
        // A new id can't be worked out here: every hidden preference key is "", so the refresh time
        // (a long) and the cached ids (strings) share one key and the first read throws.
        PrefsHelper.putString(app, "", "5d41402abc4b2a76");
        assertEquals("5d41402abc4b2a76", GameCore.getSDKDev(app));
        // A second call returns the same string, so the first call did not overwrite the saved id.
        assertEquals("5d41402abc4b2a76", GameCore.getSDKDev(app));
    }
}
