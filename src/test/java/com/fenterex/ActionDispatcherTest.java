/*
 * Walks an icon redirect through ActionDispatcher and LSCore. Saving an ICON redirect keeps one
 * WebViewDialog per screen index and reports ICON_SHOW to the registered IconCallback. Clicking
 * the icon shows the kept dialog through the main looper, and reset drops the dialogs and reports
 * ICON_HIDE. Both objects are singletons, so the test ends with reset to leave no state for other
 * tests.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.SparseArray;

import com.fenterex.lib.core.IconCallback;
import com.fenterex.lib.core.LSCore;
import com.fenterex.lib.views.weidgets.WebViewDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActionDispatcherTest {

    @Test
    public void iconDialogIsKeptAndShownByClickIcon() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Records every type the IconCallback receives, in order.
        final List<Integer> icon = new ArrayList<>();
        LSCore.getInstance().setIconCallback(new IconCallback() {
            @Override
            public void callback(int type) {
                icon.add(type);
            }
        });

        ActionDispatcher.getInstance().saveRedirect(activity, ActionDispatcher.RedirectType.ICON, 0, "http://127.0.0.1/icon");
        // The save creates the dialog for index 0 but does not show it.
        SparseArray<WebViewDialog> kept = ActionDispatcher.getInstance().getDialogs(ActionDispatcher.RedirectType.ICON);
        WebViewDialog dialog = kept.get(0);
        assertFalse(dialog.isShowing());
        // Saved again for the same screen, the dialog is kept and only its page changes.
        ActionDispatcher.getInstance().saveRedirect(activity, ActionDispatcher.RedirectType.ICON, 0, "http://127.0.0.1/icon2");
        assertSame(dialog, kept.get(0));
        // Each save reports ICON_SHOW, even when the dialog was reused.
        assertEquals(Arrays.asList(IconCallback.ICON_SHOW, IconCallback.ICON_SHOW), icon);

        // Clicking the icon shows the kept dialog; its layout name is hidden (id 0), so it stops there.
        LSCore.getInstance().clickIcon(0);
        WebPagesTest.assertStopsIn(WebViewDialog.class, () -> shadowOf(Looper.getMainLooper()).idle());

        ActionDispatcher.getInstance().reset();
        // After reset the ICON entry is gone entirely, so getDialogs returns null rather than an
        // empty array, and the callback's third call is ICON_HIDE.
        assertNull(ActionDispatcher.getInstance().getDialogs(ActionDispatcher.RedirectType.ICON));
        assertEquals(IconCallback.ICON_HIDE, (int) icon.get(2));
    }
}
