/*
 * Checks LSCore's pay and exit paths against a recording listener installed in CoreData, with a
 * live activity set as the SDK's current one. Each test sets what it needs in the shared
 * singletons: user, platform in GameCore.sdkapi, order URL. tearDown or a finally block puts these
 * back, so the next test starts logged out with no platform. Work posted to the main looper runs
 * only when a test idles it, and that is when dialogs appear and listener calls arrive.
 */
package com.fenterex.lib.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.fenterex.AccountInfo;
import com.fenterex.ExitDialogHelper;
import com.fenterex.JsonMapper;
import com.fenterex.LoadingDialog;
import com.fenterex.PageUrlManager;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.LSListener;
import com.fenterex.lib.model.order.LSOrder;
import com.fenterex.lib.platform.CorePlatform;
import com.fenterex.lib.views.weidgets.AntiAddictionDialog;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayExitTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Every listener call is recorded by name, pay successes together with their code.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        CoreData.getInstance().refreshSDKActivity(activity);
        CoreData.getInstance().setListener(new LSListener() {
            public void init(int code, String msg) { calls.add("init"); }
            public void login(int code, String msg) { calls.add("login"); }
            public void logout() { calls.add("logout"); }
            public void paySuccess(int code, String msg) { calls.add("paySuccess " + code); }
            public void payCancel() { calls.add("payCancel"); }
            public void exit() { calls.add("exit"); }
        });
    }

    @After
    public void tearDown() {
        GameCore.sdkapi = null;
        CoreData.getInstance().setUser(null);
        CoreData.getInstance().setListener(null);
        CoreData.getInstance().refreshSDKActivity(null);
    }

    @Test
    public void payWithoutLoginAnswersFailure() {
        // No user is set, so pay refuses: one paySuccess with code -1 and one toast.
        LSCore.getInstance().pay(activity, new LSOrder());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("paySuccess -1"), calls);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    // A logged-in pay reaches OrderPaymentManager's order request, whose loading dialog inflates its
    // layout through a hidden system-service name (null inflater): the request stops there.
    @Test
    public void payWhenLoggedInReachesTheOrderRequest() throws Exception {
        final List<String> requests = new ArrayList<>();
        // A local HTTP server on a free port records each request path and answers 200 with no
        // body (length -1). The test can then tell whether an order request was sent.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // Saved so that the finally block can restore the shared static URL.
        String orderUrl = PageUrlManager.orderUrl;
        try {
            PageUrlManager.orderUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/order";
            CoreData.getInstance().setUser(JsonMapper.fromJson("{\"account\":\"player\",\"token\":\"t\"}", AccountInfo.class));
            // The base CorePlatform becomes the platform, with null settings and CoreData's
            // listener.
            GameCore.sdkapi = new CorePlatform(activity, null, CoreData.getInstance().getListener());
            LSCore.getInstance().pay(activity, new LSOrder());
            try {
                shadowOf(Looper.getMainLooper()).idle();
                fail();
            } catch (NullPointerException expected) {
                // The loading dialog already exists when the failure comes, so the stop falls
                // after it appears and before any request.
                assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
            }
            // Gives a request sent from another thread time to reach the server. None arrives, and
            // the listener hears nothing.
            Thread.sleep(200);
            assertTrue(requests.isEmpty());
            assertTrue(calls.isEmpty());
        } finally {
            PageUrlManager.orderUrl = orderUrl;
            server.stop(0);
        }
    }

    @Test
    public void exitDialogConfirmReachesTheGame() {
        LSCore.getInstance().exit(activity);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Confirming calls the game's exit callback once, with no platform in between.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("exit"), calls);
    }

    // With the SDK's own platform up, confirming goes through CorePlatform.superExit: the play-time
    // warning, then the game's exit. (LSCore.exit itself then reads the game's settings file, whose
    // hidden name stops it before the dialog; CorePlatform.exit shows the same dialog.)
    @Test
    public void exitConfirmThroughThePlatformWarnsOfPlaytimeAndExits() {
        GameCore.sdkapi = new CorePlatform(activity, null, CoreData.getInstance().getListener());
        ExitDialogHelper.getInstance().showExitDialog(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The play-time warning is the last dialog shown, and the game's exit still arrives
        // exactly once.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AntiAddictionDialog);
        assertEquals(Collections.singletonList("exit"), calls);
    }
}
