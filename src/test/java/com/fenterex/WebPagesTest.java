/*
 * Drives the SDK's web-page entry points, the privacy dialog and the floating icon under
 * Robolectric, each only as far as it runs before throwing. assertStopsIn is the shared check: it
 * passes only when a RuntimeException escapes whose stack goes through the named class. An
 * unexpected failure elsewhere is rethrown, and a job that finishes normally fails the test. The
 * Navigator tests read the started intent from the shadow application to check its target class,
 * URL extra and flags, then build the activity from that same intent.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.fenterex.lib.model.init.GameData;
import com.fenterex.lib.views.activitys.NoticeActivity;
import com.fenterex.lib.views.activitys.WebViewActivity;
import com.fenterex.lib.views.weidgets.FloatingPanel;
import com.fenterex.lib.views.weidgets.PrivacyPolicyDialog;
import com.fenterex.lib.views.weidgets.ProgressWebDialog;
import com.fenterex.lib.views.weidgets.ProgressView;
import com.fenterex.lib.views.weidgets.ProgressWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The web pages and the floating icon as far as they run here: a hidden resource or file name is ""
 * (id 0, no file), and each test shows where that stops its job.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A plain activity driven through create, start and resume, used as the window owner for
     * dialogs and floating views.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void privacyDialogStopsAtTheGameSettingsFile() {
        // Either callback firing would mean the dialog got past reading the game settings, so both
        // callbacks fail the test.
        assertStopsIn(GameData.class, () -> PrivacyPolicyDialog.show(activity, new PrivacyPolicyDialog.Callback() {
            @Override
            public void onAgreed() {
                fail();
            }

            @Override
            public void onDenied() {
                fail();
            }
        }));
    }

    @Test
    public void noticePageStartsWithItsUrlAndStopsAtTheWebView() {
        Navigator.showNotice(app, "");
        // An empty URL starts no activity at all.
        assertNull(shadowOf(app).getNextStartedActivity());

        Navigator.showNotice(app, "http://127.0.0.1/notice");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NoticeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1/notice", started.getStringExtra(""));
        // The new-task flag is required because the start comes from an application context, not
        // an activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // ProgressWebView's progress drawable name is hidden.
        assertStopsIn(ProgressWebView.class, () -> Robolectric.buildActivity(NoticeActivity.class, started).setup());
    }

    @Test
    public void browserStartsAndStopsAtTheWebView() {
        Navigator.openWebView(app, "http://127.0.0.1/page", 1, 1);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        // Building the activity from the very intent Navigator produced runs its onCreate with the
        // same extras and component.
        assertStopsIn(ProgressWebView.class, () -> Robolectric.buildActivity(WebViewActivity.class, started).setup());
    }

    @Test
    public void matchRuleWithExtraMatchesByItsFilter() {
        // Only the filter lambda is exercised here: a URL ending in .apk matches and a plain page
        // does not.
        ProgressWebDialog.MatchRule rule = new ProgressWebDialog.MatchRule("", "", "", url -> url.endsWith(".apk"));
        assertTrue(rule.matches("http://127.0.0.1/game.apk"));
        assertFalse(rule.matches("http://127.0.0.1/page"));
    }

    @Test
    public void floatingIconStopsAtItsHiddenColourAndLayout() {
        // This is the widgets package's FloatWindowManager, a different class from the same-named
        // one in this package used on the last line.
        com.fenterex.lib.views.weidgets.FloatWindowManager panel = com.fenterex.lib.views.weidgets.FloatWindowManager.getInstance();
        // With no panel attached, showing and hiding do nothing.
        panel.showFloatView();
        panel.hideIcon();
        panel.removeFloatView();
        // Idling runs anything the three calls posted, which shows none of it throws while no
        // panel is attached.
        shadowOf(Looper.getMainLooper()).idle();
        // The progress ring's colour name is hidden, and so is the edge view's layout name.
        assertStopsIn(ProgressView.class, () -> panel.attach(activity, (FloatingPanel.FloatingListener) null));
        assertStopsIn(DraggableEdgeView.class, () -> FloatWindowManager.getInstance().show(activity, true, null));
    }

    /**
     * Returns at the first frame belonging to where. Only the exception's own stack is searched,
     * not its causes, and any other RuntimeException is rethrown unchanged. Errors such as
     * AssertionError pass straight through, and a job that returns normally fails with the class
     * name.
     */
    static void assertStopsIn(Class<?> where, Runnable job) {
        try {
            job.run();
        } catch (RuntimeException e) {
            for (StackTraceElement element : e.getStackTrace()) {
                if (element.getClassName().equals(where.getName())) {
                    return;
                }
            }
            throw e;
        }
        fail("no stop in " + where.getName());
    }
}
