/*
 * Drives the SDK's login, logout, quiet guest login, binding and play-time flows under
 * Robolectric. Each test asserts the exact exception or side effect at which its flow ends. setUp
 * builds a GameData by reflection, registers the activity and a recording listener with CoreData,
 * clears the user and GameCore.sdkapi, and points the login, guest and bind URLs at a fresh
 * LocalServer. tearDown closes that server and resets LoginManager's callbacks and request time,
 * so one test's throttle or pending callback cannot reach the next. Answers that come back from
 * worker threads are collected by idling the main looper, once or in a loop through idleUntil.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.ViewGroup;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.LSListener;
import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.core.LSCore;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.lib.moudle.login.view.LoginRegisterActivity;
import com.fenterex.lib.platform.CorePlatform;
import com.fenterex.lib.views.activitys.LSBindInfoActivity;
import com.fenterex.lib.views.weidgets.AntiAddictionDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

/**
 * Login, logout, binding and play-time jobs as the game reaches them. Every hidden string is "" at
 * run time: preference keys, JSON keys and layout names all collapse onto "", which is where most
 * of these jobs stop; each test shows how far its job gets.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Built in a field initializer, so each test instance gets its own created and resumed
     * activity before setUp runs.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Synchronized so that adds and the test's reads stay consistent whichever thread calls the
     * listener.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private LocalServer server;

    /**
     * Each callback records its name and code, so a test checks the whole sequence of callbacks
     * with one list comparison.
     */
    private final LSListener listener = new LSListener() {
        public void init(int code, String msg) { calls.add("init " + code); }
        public void login(int code, String msg) { calls.add("login " + code); }
        public void logout() { calls.add("logout"); }
        public void paySuccess(int code, String msg) { calls.add("paySuccess " + code); }
        public void payCancel() { calls.add("payCancel"); }
        public void exit() { calls.add("exit"); }
    };

    @Before
    public void setUp() throws Exception {
        // the game's settings file (its asset name is hidden), read as GameData.get would
        Constructor<GameData> constructor = GameData.class.getDeclaredConstructor();
        // The constructor is private; opening it and setting the properties field to an empty
        // Properties gives a GameData without reading any asset.
        constructor.setAccessible(true);
        GameData gameData = constructor.newInstance();
        Field properties = GameData.class.getDeclaredField("properties");
        properties.setAccessible(true);
        properties.set(gameData, new Properties());
        // The same object goes to both holders, so a setting changed through one of them
        // (setUseQuietLogin below) is seen through the other.
        CoreData.getInstance().setGameData(gameData);
        GameDataHolder.gameData = gameData;
        CoreData.getInstance().refreshSDKActivity(activity);
        CoreData.getInstance().setListener(listener);
        // The user and sdkapi live in shared singletons; clearing them keeps a login from one test
        // out of the next.
        CoreData.getInstance().setUser(null);
        GameCore.sdkapi = null;

        // the game's server: records each request and answers {"": 0}
        server = new LocalServer("{\"\":0}");
        // These URLs are static fields, set for each test to its own server's port.
        PageUrlManager.loginUrl = server.url("/login");
        PageUrlManager.guestLoginUrl = server.url("/guest");
        PageUrlManager.BIND_PHONE = server.url("/bind");
    }

    @After
    public void tearDown() {
        server.close();
        // Dropping pending callbacks and zeroing the last request time keeps the two-second
        // hold-back window from carrying into the next test.
        LoginManager.getInstance().cancelCallbacks();
        LoginManager.getInstance().lastRequestTime = 0L;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: the answers come back from a worker thread. */
    private static void idleUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Up to 250 rounds of a 20 ms sleep plus an idle, about five seconds in all.
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            idle();
        }
        // Asserted once more, so a timeout fails the test instead of letting it continue.
        assertTrue(condition.call());
    }

    @Test
    public void savedAccountLoginStopsAtHiddenKeysAndNames() throws Exception {
        // account and password are saved under the same hidden key, and so is the login flag read next
        SettingsStore.saveAccount(activity, "10001");
        SettingsStore.savePassword(activity, "secret");
        GameCore.sdkapi = new CorePlatform(activity, CoreData.getInstance().getGameData(), listener);
        LSCore.getInstance().login(activity);
        try {
            // The error surfaces only when the looper runs, so the failing read happens in work
            // that login posts to the main thread.
            idle();
            fail();
        } catch (ClassCastException expected) {
            // the flag is read as a boolean where the password string is stored
        }

        // with the flag set the countdown dialog logs in; its hidden drawable stops it, and the
        // code falls back to the login screen's saved-account page
        LoginManager.getInstance().showDialog(activity, "10001", "secret");
        // Takes the intent that the fallback started; each call removes one intent from the
        // recorded queue.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginRegisterActivity.class.getName(), started.getComponent().getClassName());
        // Page 1 is the saved-account page, the same one that loginScreenOpensOnThePageAskedFor
        // maps to SavedAccountLoginView.
        assertEquals(1, started.getIntExtra(LoginRegisterActivity.intentExtraKey, 0));

        // without a screen (GameCore.l) the saved account goes to LoginManager.register, whose
        // request shows a loading dialog first: the inflater's service name is hidden, so it stops
        // there before anything is sent (as every request that shows that dialog does)
        try {
            LSCore.getInstance().l(activity);
            fail();
        } catch (NullPointerException expected) {
            assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        }
        // Neither a request reached the server nor a callback reached the game.
        assertTrue(server.requests.isEmpty());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void quietLoginAsAGuestIsSentOnceInTwoSeconds() throws Exception {
        // the settings ask for quiet login and nothing is saved: a guest login with a random code
        GameDataHolder.gameData.setUseQuietLogin(true);
        // The init callback is the hook that creates sdkapi; the assertion after the failed
        // attempt shows that it ran before the device id was read.
        SdkInitializer.getInstance().initCallback = new GameDataHolder.InitCallback() {
            public void onComplete() {
                GameCore.sdkapi = new CorePlatform(activity, GameDataHolder.gameData, listener);
            }

            public void onCancel() {
            }
        };
        try {
            SdkInitializer.getInstance().tryQuietLogin();
            fail();
        } catch (ClassCastException expected) {
            // on a new install the request's device id stops it: one hidden key holds the time of
            // the last device check (a long) and is read back as the SIM id (a string)
        }
        assertTrue(GameCore.sdkapi instanceof CorePlatform);

        // a device id saved by an earlier start (under the hidden key too) lets it through; the
        // stopped attempt counted as a request, so two seconds pass first
        PrefsHelper.putString(activity, "", "device-1");
        // Cleared so that the first of the next two calls is not held back by the attempt that was
        // stopped.
        LoginManager.getInstance().lastRequestTime = 0L;
        SdkInitializer.getInstance().tryQuietLogin();
        // Made straight after the first call, inside the two-second window. The sleep and idle
        // after the toast give a second request time to show up before the count is checked.
        SdkInitializer.getInstance().tryQuietLogin();
        idleUntil(() -> ShadowToast.shownToastCount() == 1);
        Thread.sleep(300);
        idle();

        // the second call came within two seconds and was held back; the answer lost its code with
        // the hidden key, so the login is refused (a toast) and the game hears nothing
        assertEquals(1, server.requests.size());
        assertEquals(1, ShadowToast.shownToastCount());
        // The guest request is a POST whose body holds one entry: the random six-digit code.
        assertTrue(server.requests.peek().matches("POST /guest \\{\"\":\"\\d{6}\"\\}"));
        assertNull(CoreData.getInstance().getUser());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void logoutClearsTheUserAndTheFlag() throws Exception {
        GameCore.sdkapi = new CorePlatform(activity, CoreData.getInstance().getGameData(), listener);
        CoreData.getInstance().setUser(JsonMapper.fromJson("{\"account\":\"10001\",\"token\":\"t\"}", AccountInfo.class));
        // With a user set and the flag true, isLogin reports a logged-in player before the logout.
        PrefsHelper.putBoolean(activity, "", true);
        assertTrue(LSCore.getInstance().isLogin(activity));

        LSCore.getInstance().logout(activity);
        idle();

        assertEquals(Collections.singletonList("logout"), calls);
        assertNull(CoreData.getInstance().getUser());
        assertFalse(LSCore.getInstance().isLogin(activity));
        // Read with a default of true, so false shows that logout wrote the flag rather than
        // leaving it absent.
        assertFalse(PrefsHelper.getBoolean(activity, "", true));
    }

    /**
     * Tells which class was running when the error was thrown by matching stack frames on exact
     * class name. Frames of nested or anonymous classes, whose names carry a $ suffix, do not
     * match.
     */
    private static boolean thrownIn(Throwable error, Class<?> type) {
        for (StackTraceElement element : error.getStackTrace()) {
            if (element.getClassName().equals(type.getName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void loginScreenOpensOnThePageAskedFor() {
        // Parallel arrays: page 1 expects SavedAccountLoginView and page 4 expects LoginPhoneView.
        int[] pages = {1, 4};
        Class<?>[] views = {SavedAccountLoginView.class, LoginPhoneView.class};
        for (int i = 0; i < pages.length; i++) {
            Navigator.openLoginRegister(activity, pages[i]);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(LoginRegisterActivity.class.getName(), intent.getComponent().getClassName());
            try {
                // setup runs onCreate, which builds the page's view before the missing layout
                // stops it.
                Robolectric.buildActivity(LoginRegisterActivity.class, intent).setup();
                fail();
            } catch (Resources.NotFoundException expected) {
                // the page's view is built, and stops at its layout, whose name is hidden
                assertTrue(thrownIn(expected, views[i]));
            }
        }
    }

    @Test
    public void bindScreenAndItsRequestStopAtHiddenNames() {
        CoreData.getInstance().setUser(JsonMapper.fromJson("{\"account\":\"10001\",\"token\":\"t\"}", AccountInfo.class));
        try {
            Robolectric.buildActivity(LSBindInfoActivity.class, LSBindInfoActivity.createIntent(activity, true)).setup();
            fail();
        } catch (Resources.NotFoundException expected) {
            // its layout name is hidden
        }

        // the phone step's request shows the loading dialog first, which stops at its hidden
        // inflater service name; the presenter drops the error, so nothing is sent or answered
        final List<String> results = new ArrayList<>();
        // get without setup creates the activity without running onCreate, so the screen exists
        // for the presenter without reaching its failing layout.
        LSBindInfoActivity screen = Robolectric.buildActivity(LSBindInfoActivity.class).get();
        new BindPresenter(screen).bindPhone("13800000000", "1234", new BindPresenter.BindCallback() {
            public void onSuccess() {
                results.add("success");
            }

            public void onFailure(String error) {
                results.add("failure");
            }
        });
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertTrue(results.isEmpty());
        assertTrue(server.requests.isEmpty());
    }

    private static void confirm(Dialog dialog) {
        // The content frame's first child is the dialog's own root, and its last child is clicked
        // as the confirm button; this depends on the button coming last in the layout.
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(root.getChildCount() - 1).performClick();
    }

    @Test
    public void playTimeWarningCountsDownThenEndsTheSession() {
        // A warning for 120 seconds of remaining play time.
        PlaytimeManager.getInstance().showPlaytimeWarning(120);
        Dialog countdown = ShadowDialog.getLatestDialog();
        assertTrue(countdown instanceof AntiAddictionDialog);
        // Confirming closes the warning, but the countdown behind it keeps running.
        confirm(countdown);
        assertFalse(countdown.isShowing());

        // After 119 of the 120 seconds the latest dialog is still the closed warning, so the
        // notice has not been shown early.
        shadowOf(Looper.getMainLooper()).idleFor(119, TimeUnit.SECONDS);
        assertTrue(ShadowDialog.getLatestDialog() == countdown);

        // when the time is up the notice comes; its confirm acts on the game's setting (its key is
        // hidden, so neither exit nor kill matches) and logs the player out
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof AntiAddictionDialog && notice != countdown && notice.isShowing());
        confirm(notice);
        assertFalse(notice.isShowing());
        assertEquals(Collections.singletonList("logout"), calls);
    }
}
