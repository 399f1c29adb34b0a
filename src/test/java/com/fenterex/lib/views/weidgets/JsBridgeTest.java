/*
 * Wraps JsBridge around a Robolectric WebView and each dialog wrapper it can drive
 * (CoreDialogCallback, DialogControl, DialogDelegateOps) and checks the page-side calls: dismiss
 * on a locked dialog, exec with and without a handler, and setCancelable. Calls that reach a
 * dialog are posted to the main looper, so their checks follow an idle(); CoreData, PageUrlManager
 * and SdkGlobals hold static state that outlives each test.
 */
package com.fenterex.lib.views.weidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.fenterex.JsBridge;
import com.fenterex.PageUrlManager;
import com.fenterex.SdkGlobals;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.views.activitys.NoticeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    @Test
    public void pageClosingALockedNoticeDialogOpensThePayPageOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoreData.getInstance().refreshSDKActivity(activity);
        PageUrlManager.cachedXmlUrl = "http://127.0.0.1/pay";
        // allowLogin starts false so its flip to true, asserted below, is visible.
        SdkGlobals.allowLogin = false;
        WebViewDialog dialog = new WebViewDialog(activity);
        dialog.lockDismiss();
        dialog.setKeepOpen(true);
        JsBridge bridge = new JsBridge(new WebView(activity), new CoreDialogCallback(dialog));

        // The page's calls arrive off the main thread; the bridge hands them to the main looper.
        bridge.dismiss();
        // Both calls are queued and run in order during the idle below; the test expects the first
        // to open the pay page and clear keepOpen and the second to start nothing.
        bridge.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(NoticeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1/pay", started.getStringExtra(""));
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
        assertTrue(SdkGlobals.allowLogin);
        assertFalse(dialog.keepOpen);
        // Puts the static back so later tests in the same run see no pay address.
        PageUrlManager.cachedXmlUrl = "";
    }

    @Test
    public void execReachesTheHandlerAndCancelableReachesTheDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityWebDialog dialog = new ActivityWebDialog(activity);
        JsBridge bridge = new JsBridge(new WebView(activity), new DialogControl(dialog));
        // exec answers synchronously: "" while no handler is set, then whatever the handler
        // returns.
        assertEquals("", bridge.exec("any", "{}"));
        bridge.setExecHandler(new JsBridge.ExecHandler() {
            @Override
            public String handleExec(String action, String params) {
                return action + ":" + params;
            }
        });
        assertEquals("scan:{}", bridge.exec("scan", "{}"));

        // 1 makes the dialog uncancelable and 0 cancelable again; each change is posted, hence the
        // idle before each check.
        bridge.setCancelable(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(dialog).isCancelable());
        bridge.setCancelable(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(dialog).isCancelable());
    }

    @Test
    public void webDialogsBridgeAndCloseCallbacksReachTheDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebDialog dialog = new WebDialog(activity);
        DialogDelegate delegate = new DialogDelegate(dialog);
        JsBridge bridge = new JsBridge(new WebView(activity), new DialogDelegateOps(delegate));
        bridge.setCancelable(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(dialog).isCancelable());

        // closeWeb and the click listener dismiss at once, with no idle, and the listener accepts
        // a null view.
        new DialogDelegateDismissCallback(delegate).closeWeb();
        assertTrue(shadowOf(dialog).hasBeenDismissed());
        WebDialog clicked = new WebDialog(activity);
        new DialogDismissClickListener(new DialogDismissRunnable(clicked)).onClick(null);
        assertTrue(shadowOf(clicked).hasBeenDismissed());
    }
}
