/*
 * Exercises SettingsStore's account, password and refresh-time helpers, and AccountStore's list
 * loader, against Robolectric's in-memory preferences and file system. The round trips check that
 * what is saved is read back unchanged. The refresh test writes the stored timestamp directly
 * through PrefsHelper to move time backwards.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void keepsTheSavedAccountAndPassword() {
        // The account goes under one hidden key, the password is stored compressed under another.
        SettingsStore.saveAccount(context, "player01");
        assertEquals("player01", SettingsStore.loadAccount(context));

        SettingsStore.savePassword(context, "secret");
        assertEquals("secret", SettingsStore.loadPassword(context));
    }

    @Test
    public void refreshIsDueOnlyOnceInTwoDays() {
        // On a key with no stored time, the first check reports a refresh as due and records the
        // current time, so the immediate second check is not due.
        assertTrue(SettingsStore.isRefreshDue(context, "mac"));
        assertFalse(SettingsStore.isRefreshDue(context, "mac"));

        // 172800001 ms is two days (2 × 86 400 000 ms) plus one millisecond. A time stored just
        // past that window makes the refresh due again.
        PrefsHelper.putLong(context, "mac", System.currentTimeMillis() - 172800001L);
        assertTrue(SettingsStore.isRefreshDue(context, "mac"));
    }

    @Test
    public void accountListIsEmptyWhenNothingIsStored() {
        // The storage folder and file names are hidden strings, so no list file can be found.
        assertTrue(AccountStore.loadAccounts(context).isEmpty());
    }
}
