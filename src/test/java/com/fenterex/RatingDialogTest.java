/*
 * Tests RatingDialog's rules against the remote settings in SdkGlobals. A version below the
 * configured 5 is held back, a newer one gets as far as building the dialog, and without remote
 * settings nothing is shown. The rate action opens a store intent and stores a flag. setUp moves
 * the clock and sets the settings; tearDown clears the static settings so no other test sees them.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RatingDialogTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void setUp() throws Exception {
        // Robolectric's clock starts on 1 January 1970, the day the "last shown" time 0 falls on
        ShadowSystemClock.advanceBy(Duration.ofDays(2));
        // the remote settings: the message under its hidden key is also the oldest version asked for (5)
        SdkGlobals.remoteConfig = new JSONObject("{\"\":{\"\":5}}");
    }

    @After
    public void tearDown() {
        // The settings are static, so they are cleared for whatever test runs next.
        SdkGlobals.remoteConfig = null;
    }

    // The layout name is hidden, so a dialog that the rules let through stops at inflating layout 0.
    // The rules' preference keys are hidden too (one shared entry): once any of them is stored, the
    // reads of the others fail on its type, so the rules can't be played past a first showing here.
    @Test
    public void rulesLetANewVersionThroughAndHoldBackAnOlderOne() throws Exception {
        // 3 is below the configured 5: no dialog and no exception.
        RatingDialog.showIfNeeded(activity, new JSONObject("{\"\":3}"));
        assertNull(ShadowDialog.getLatestDialog());
        try {
            // 7 is at least 5, so the rules pass and the dialog starts to build.
            RatingDialog.showIfNeeded(activity, new JSONObject("{\"\":7}"));
            fail();
        } catch (Resources.NotFoundException expected) {
            // the rules passed: the dialog was being built
        }
    }

    @Test
    public void withoutRemoteSettingsNothingIsShown() throws Exception {
        SdkGlobals.remoteConfig = null;
        RatingDialog.showIfNeeded(activity, new JSONObject("{\"\":7}"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void rateOpensTheStoreForThisAppAndRemembersIt() {
        RatingDialog.launchTarget(new RatingDialog(activity));
        Intent store = shadowOf(activity).getNextStartedActivity();
        // The intent's data is just the package name.
        assertEquals(activity.getPackageName(), store.getData().toString());
        // Read with a default of false, so true shows the flag was written.
        assertTrue(PrefsHelper.getBoolean(activity, "", false));
    }
}
