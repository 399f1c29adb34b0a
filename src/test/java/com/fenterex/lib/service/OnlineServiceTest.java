/*
 * Starts OnlineService against a LocalServer, with PageUrlManager.onlineUrl pointed at it, and
 * reads the posted requests back in arrival order. Waits run on Robolectric's paused main looper
 * through idleFor, so minutes pass at once, and the test relies on the service timing its
 * heartbeats on that looper.
 */
package com.fenterex.lib.service;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fenterex.LocalServer;
import com.fenterex.PageUrlManager;
import com.fenterex.PrefsHelper;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * OnlineService started with the intent GameCore builds for a role login (action type 32): it posts
 * the heartbeat at once and again at its interval, and stops when GameCore's onStop broadcast comes.
 * Hidden keys and actions are "" at run time, so the test stores and sends under "".
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineServiceTest {

    @Test
    public void sendsTheHeartbeatAtItsIntervalUntilPaused() throws Exception {
        try (LocalServer server = new LocalServer("{\"\":200}")) {
            PageUrlManager.onlineUrl = server.url("/online");
            Context context = RuntimeEnvironment.getApplication();
            // the stored setting 41 gives a five-minute interval
            PrefsHelper.putString(context, "", "41");
            Intent intent = new Intent(context, OnlineService.class).putExtra("", new JSONObject().put("", 32).toString());
            // create() comes before startCommand(0, 1), as the system would start it: flags 0,
            // start id 1.
            Robolectric.buildService(OnlineService.class, intent).create().startCommand(0, 1);

            assertTrue(server.nextRequest().startsWith("POST /online {"));
            shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.MINUTES);
            assertTrue(server.nextRequest().startsWith("POST /online {"));

            // The broadcast is queued on the main looper, so the stop runs at the start of the
            // next idleFor, before the timers that span it.
            context.sendBroadcast(new Intent(""));
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MINUTES);
            // Ten minutes would cover two more intervals; poll gives null when no request arrives
            // within a second.
            assertNull(server.requests.poll(1, TimeUnit.SECONDS));
        }
    }
}
