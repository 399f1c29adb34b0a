/*
 * Sends LoginRegisterActivity one four-pointer down and two identical ups through
 * dispatchTouchEvent and reads Robolectric's latest dialog after each up, so elapsed time alone
 * decides between no dialog and an InfoDialog.
 */
package com.fenterex.lib.moudle.login.view;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.fenterex.InfoDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DebugPanelTest {

    // Four fingers held over three seconds and each drawn over 500px open the debug panel. The login
    // page's layout is a hidden name, so the screen is taken as far as its creation gets.
    @Test
    public void fourFingerGestureOpensTheDebugPanel() throws Exception {
        ActivityController<LoginRegisterActivity> controller = Robolectric.buildActivity(LoginRegisterActivity.class);
        // Only Resources.NotFoundException is caught, so any other failure inside create() still
        // fails the test.
        try {
            controller.create();
        } catch (Resources.NotFoundException hiddenLayout) {
            // the window and its container are set up before the page is inflated
        }
        LoginRegisterActivity activity = controller.get();

        // Every pointer moves from y = 100 here to y = 700 on the up, 600 px of travel, so the
        // first up fails on time alone.
        activity.dispatchTouchEvent(fourFingers(MotionEvent.ACTION_POINTER_DOWN, 100));
        activity.dispatchTouchEvent(fourFingers(MotionEvent.ACTION_POINTER_UP, 700));
        assertNull(ShadowDialog.getLatestDialog()); // lifted too soon
        Thread.sleep(3100);
        // No fresh down is sent: the test relies on the start taken at the first down surviving
        // the early up.
        activity.dispatchTouchEvent(fourFingers(MotionEvent.ACTION_POINTER_UP, 700));
        // the panel is shown; building its content stops at the device id (GameCore.getSDKDev), whose
        // preference keys are hidden and collide (a stored time read back as text), and the gesture
        // code catches that
        assertTrue(ShadowDialog.getLatestDialog() instanceof InfoDialog);
    }

    /**
     * Pointers 0 to 3 share one row at x = 100 to 400; the action carries pointer index 3, e.g.
     * ACTION_POINTER_UP (6) | 3 << 8 = 0x306, so each event names the fourth pointer.
     */
    private static MotionEvent fourFingers(int action, float y) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[4];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[4];
        for (int i = 0; i < 4; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 100 * (i + 1);
            coords[i].y = y;
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action | (3 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 4, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
