/*
 * Covers the permission flow. The tips dialog fails on its theme colour before any callback.
 * PermissionHelper's request is answered by handing Robolectric's started-for-result intent a
 * reply in the platform's permission extras. Each request call runs a full round of ask, idle,
 * answer and idle, so its callback lands in calls before the next round starts.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Looper;

import com.fenterex.lib.views.weidgets.PermissionsRequestTipsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionTipsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> calls = new ArrayList<>();
    /**
     * The results passed to request match these two permissions by index.
     */
    private final String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION};

    @Test
    public void tipsDialogStopsAtItsHiddenThemeColour() {
        // The dialog's theme colour is a hidden resource name (id 0), so it can't be built here.
        try {
            PermissionsRequestTipsDialog.show(activity, new PermissionsRequestTipsDialog.Callback() {
                @Override
                public void onAgreed() {
                    calls.add("agreed");
                }

                @Override
                public void onDenied() {
                    calls.add("denied");
                }
            });
            fail();
        } catch (Resources.NotFoundException expected) {
            // The failure comes before either callback can run.
            assertTrue(calls.isEmpty());
        }
    }

    @Test
    public void requestAfterAgreeingAnswersGrantedOrTheDeniedOnes() {
        request(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        request(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        // In the second round only the location permission was denied, so only it is listed.
        assertEquals(Arrays.asList("granted", "denied [" + Manifest.permission.ACCESS_FINE_LOCATION + "]"), calls);
    }

    // Asks through PermissionHelper and answers the system's request with the given results.
    private void request(int... results) {
        PermissionHelper.getInstance().requestPermissions(activity, permissions, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                calls.add("granted");
            }

            @Override
            public void onDenied(String[] denied) {
                calls.add("denied " + Arrays.toString(denied));
            }
        });
        // Idling lets the request be started, after which it is found among the activities started
        // for a result.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        // The names and results arrays pair up by index, as the platform reads them when
        // delivering a permission result.
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // Delivers the reply to the activity as if the system's permission screen had returned it.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, answer);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
