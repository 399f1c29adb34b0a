/*
 * Drives LSCore as a game would: init, login, lifecycle calls and data reports, each under
 * Robolectric. Every test starts from a fresh LSCore singleton, with GameData, the platform in
 * GameCore.sdkapi and CoreData's listener and user cleared, and one recording listener added.
 * Settings come from GameData's private constructor and are installed in its static field.
 * PlatformInitTask.onComplete marks the end of an SDK start, after which the main looper is idled
 * to deliver what was queued.
 */
package com.fenterex.lib.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fenterex.GameDataHolder;
import com.fenterex.PrefsHelper;
import com.fenterex.SdkInitializer;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.LSListener;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.lib.moudle.login.view.LoginRegisterActivity;
import com.fenterex.lib.platform.CorePlatform;
import com.fenterex.lib.service.OnlineService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/** LSCore's public jobs as a game calls them. */
@RunWith(RobolectricTestRunner.class)
public class LSCoreTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Synchronized because LSCore's task runner is a thread of its own and may append while the
     * test thread reads.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private LSCore core;

    private LSListener listener(final String name) {
        return new LSListener() {
            public void init(int code, String msg) { calls.add(name + " init " + code); }
            public void login(int code, String msg) { calls.add(name + " login " + code); }
            public void logout() { calls.add(name + " logout"); }
            public void paySuccess(int code, String msg) { calls.add(name + " paySuccess " + code); }
            public void payCancel() { calls.add(name + " payCancel"); }
            public void exit() { calls.add(name + " exit"); }
        };
    }

    @Before
    public void setUp() throws Exception {
        // A game process starts with no SDK: a new LSCore, no listener, no platform, no settings.
        setStatic(LSCore.class, "instance", null);
        setStatic(GameData.class, "gameData", null);
        GameCore.sdkapi = null;
        CoreData.getInstance().setListener(null);
        CoreData.getInstance().setUser(null);
        core = LSCore.getInstance();
        core.addCallback(listener("game"));
    }

    @After
    public void tearDown() throws Exception {
        // The core built in setUp is destroyed before the next test drops it and builds another.
        core.onDestroy();
        setStatic(GameData.class, "gameData", null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The game's settings file as GameData.get would read it; its asset name is a hidden string. */
    private static GameData settings(Properties properties) throws Exception {
        Constructor<GameData> constructor = GameData.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        GameData gameData = constructor.newInstance();
        Field field = GameData.class.getDeclaredField("properties");
        field.setAccessible(true);
        field.set(gameData, properties);
        // Once installed in the static field, later GameData lookups get this object instead of
        // reading the asset.
        setStatic(GameData.class, "gameData", gameData);
        return gameData;
    }

    /** The platform comes up as the end of a start hands it on (GameDataHolder's callback). */
    private void platformUp() throws Exception {
        GameDataHolder.gameData = settings(new Properties());
        CoreData.getInstance().refreshSDKActivity(activity);
        // Marks the SDK start as finished, which brings the platform up. Idling then runs what it
        // posted to the main thread.
        new PlatformInitTask(core).onComplete();
        idle();
    }

    @Test
    public void initStopsAtTheSettingsFileWhoseNameIsHidden() {
        try {
            core.init(activity);
            fail();
        } catch (NullPointerException expected) {
            // GameData.get finds no asset under the hidden name
        }
        idle();
        assertTrue(calls.isEmpty());
    }

    @Test
    public void initWithSettingsGoesThroughPrivacyAndPermissionsToTheRemoteSettings() throws Exception {
        // With the settings there, and privacy and permissions agreed before, init starts the SDK
        // and builds the remote settings request; the device id that request carries is read under
        // the same hidden preference key as the permissions flag, so it stops there.
        settings(new Properties());
        // Privacy agreement is kept in a preferences file and the permissions flag through
        // PrefsHelper. Both are written so that init goes past their dialogs.
        activity.getSharedPreferences("", Context.MODE_PRIVATE).edit().putBoolean("", false).commit();
        PrefsHelper.putBoolean(activity, "", false);

        core.init(activity);
        try {
            idle();
            fail();
        } catch (ClassCastException expected) {
            // Reaching the remote-settings step means the SDK start was begun with a
            // PlatformInitTask as its completion callback.
            assertTrue(SdkInitializer.getInstance().initCallback instanceof PlatformInitTask);
        }
        assertTrue(calls.isEmpty());
    }

    @Test
    public void everyRegisteredListenerGetsEachCallOnce() {
        LSListener second = listener("second");
        // The same listener added twice is registered once, as the single "second login" line
        // shows.
        core.addCallback(second);
        core.addCallback(second);

        core.login(activity);
        idle();

        // no platform yet: login answers failure to every listener
        assertEquals(java.util.Arrays.asList("game login -1", "second login -1"), calls);
    }

    /** A channel's platform, named in the settings (pfc): it records the lifecycle it is handed. */
    public static class RecordingPlatform extends CorePlatform {
        public RecordingPlatform(Context context, GameData gameData, LSListener listener) {
            super(context, gameData, listener);
        }

        @Override
        public void onPause() {
            // Reporting pause as a logout lets the test see, through the listener, that the held
            // onPause reached this platform.
            lsListener.logout();
        }
    }

    @Test
    public void lifecycleCallsWaitForThePlatformNamedInTheSettings() throws Exception {
        // Called before any platform exists: the call is held rather than dropped, and nothing
        // reaches the listener yet.
        core.onPause();
        idle();
        assertTrue(calls.isEmpty());

        GameDataHolder.gameData = settings(new Properties());
        // pfc names the platform class to create. RecordingPlatform therefore keeps CorePlatform's
        // (Context, GameData, LSListener) constructor.
        GameDataHolder.gameData.setPfc(RecordingPlatform.class.getName());
        // As in a game, the runner is waiting long before the platform comes up.
        while (core.taskRunner.getState() != Thread.State.WAITING) {
            Thread.sleep(5);
        }
        new PlatformInitTask(core).onComplete();
        // Waits up to five seconds for the runner to finish its held work, so a hang fails the
        // asserts instead of blocking the test.
        core.taskRunner.join(5000);
        idle();

        assertTrue(GameCore.sdkapi instanceof RecordingPlatform);
        // init 0 comes from the platform starting, and the held onPause then runs on it and logs
        // out.
        assertEquals(java.util.Arrays.asList("game init 0", "game logout"), calls);
    }

    @Test
    public void queuedCallsRunWhenThePlatformComesUpBeforeTheRunnerWaits() throws Exception {
        // A quick start: quit() comes before the runner has reached its wait.
        MainPostThread runner = new MainPostThread();
        TaskQueueThread queue = new TaskQueueThread();
        runner.post(() -> calls.add("runner"));
        queue.post(() -> calls.add("queue"));
        runner.quit();
        queue.quit();
        // Each thread is started and joined before the next starts, so the order of the list is
        // fixed.
        runner.start();
        runner.join(5000);
        queue.start();
        queue.join(5000);

        assertEquals(java.util.Arrays.asList("runner", "queue"), calls);
    }

    @Test
    public void loginWithThePlatformOpensTheLoginScreen() throws Exception {
        platformUp();
        core.login(activity);
        idle();

        // The login screen is started from the activity, so the activity's shadow holds the
        // intent.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginRegisterActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void reportDataOfAnEnteredRoleStartsTheOnlineService() throws Exception {
        platformUp();
        JSONObject role = new JSONObject().put("", 32);
        core.reportData(role);
        idle();

        // Started services are recorded on the application's shadow.
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(OnlineService.class.getName(), service.getComponent().getClassName());
    }
}
