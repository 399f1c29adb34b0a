/*
 * Decides whether purchase and order events should be reported, using two independently switched
 * gates read from game data at app start. The date gate passes only while today is the day of the
 * first recorded launch and the shared marker file was last touched today. The count gate passes
 * only the first time a per-level preference flag and its marker file are both absent. onAppCreate
 * must run first, because it sets the gate switches, records the first-launch time and creates the
 * marker. With both gates off, or on any exception while checking, the event is let through.
 */
package com.fenterex.lib.ad.tracking;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.fenterex.DeviceCache;
import com.fenterex.PrefsHelper;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.model.init.GameData;
import com.example.nativeloader.NativeLoader;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

// Allows logging only on the day of the first launch and only once per level, using a
// stored flag and marker files under a directory derived from the refer string.

class DailyFrequencyGate extends LogPolicy.DefaultLogPolicy {

    /**
     * Preference key holding the first-launch time in milliseconds; 0 means not yet recorded.
     */
    private static final String firstLaunchKey = NativeLoader.decode(new byte[]{}, new byte[]{});
    private static final String flagKeyPrefix = NativeLoader.decode(new byte[]{}, new byte[]{});

    private boolean countGateEnabled;
    private boolean fileGateEnabled;
    /**
     * Built once by getCachePath and reused by later calls.
     */
    private String cachedFilePath;

    /**
     * Returns true only when the flag is unset and the marker file is absent, and then creates
     * both. In every other case it only restores whichever of the two is missing and returns
     * false, so each level passes once until both flag and file are cleared.
     */
    private boolean createMarkerFile(Context ctx, int level) throws IOException {
        // The refer string must split into at least two parts, or indexing refers[1] throws.
        String[] refers = GameCore.getRefer(ctx).split(NativeLoader.decode(new byte[]{}, new byte[]{}));
        boolean isNew = false;
        File marker = new File(DeviceCache.getCacheDir() + NativeLoader.decode(new byte[]{}, new byte[]{}) +
                File.separator + NativeLoader.decode(new byte[]{}, new byte[]{}) + refers[0] + NativeLoader.decode(new byte[]{}, new byte[]{}) +
                refers[1] + ctx.getPackageName().replace(NativeLoader.decode(new byte[]{}, new byte[]{}), "") + level);
        String flagKey = flagKeyPrefix + NativeLoader.decode(new byte[]{}, new byte[]{}) + level;
        if (!PrefsHelper.getBoolean(ctx, flagKey, false)) {
            // Flag not yet set: write marker file and mark as consumed.
            if (!marker.isFile()) {
                PrefsHelper.putBoolean(ctx, flagKeyPrefix + NativeLoader.decode(new byte[]{}, new byte[]{}) + level, true);
                if (!marker.getParentFile().isDirectory()) {
                    marker.getParentFile().mkdirs();
                }
                marker.createNewFile();
                isNew = true;
            } else {
                PrefsHelper.putBoolean(ctx, flagKeyPrefix + NativeLoader.decode(new byte[]{}, new byte[]{}) + level, true);
            }
        } else {
            // Flag already set: a deleted marker is recreated without granting another pass.
            if (!marker.isFile()) {
                if (!marker.getParentFile().isDirectory()) {
                    marker.getParentFile().mkdirs();
                }
                marker.createNewFile();
            }
        }
        return isNew;
    }

    @Override
    public void onAppCreate(Application app) {
        super.onAppCreate(app);
        GameData gd = CoreData.getInstance().getGameData(app);
        countGateEnabled = NativeLoader.decode(new byte[]{}, new byte[]{}).equals(
                gd.getProperty(NativeLoader.decode(new byte[]{}, new byte[]{})));
        fileGateEnabled = NativeLoader.decode(new byte[]{}, new byte[]{}).equals(
                gd.getProperty(NativeLoader.decode(new byte[]{}, new byte[]{})));

        // Recorded only once; later launches keep the original time.
        if (PrefsHelper.getLong(app, firstLaunchKey, 0L) == 0L) {
            PrefsHelper.putLong(app, firstLaunchKey, System.currentTimeMillis());
        }
        try {
            if (fileGateEnabled || countGateEnabled) {
                File marker = new File(getCachePath(app));
                if (!marker.isFile()) {
                    if (!marker.getParentFile().isDirectory()) {
                        marker.getParentFile().mkdirs();
                    }
                    marker.createNewFile();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean shouldLogPurchase(Context ctx, int logLevel) {
        if (!fileGateEnabled && !countGateEnabled) return true;
        try {
            boolean fileOk = true;
            if (fileGateEnabled) {
                long firstLaunch = PrefsHelper.getLong(ctx, firstLaunchKey, 0L);
                // Example: first launch on day 120 and now day 121 means the date gate fails,
                // whatever the marker's state.
                if (firstLaunch != 0L && !isSameDay(firstLaunch)) {
                    fileOk = false;
                } else {
                    File marker = new File(getCachePath(ctx));
                    if (marker.isFile()) {
                        // An existing marker passes only if it was modified today; a missing one
                        // is created, and this check passes.
                        fileOk = isSameDay(marker.lastModified());
                    } else {
                        if (!marker.getParentFile().isDirectory()) {
                            marker.getParentFile().mkdirs();
                        }
                        marker.createNewFile();
                    }
                }
            }
            boolean countOk = true;
            if (countGateEnabled) {
                // Always uses level 3 for its flag and marker, so every call after the first pass
                // returns false here.
                countOk = createMarkerFile(ctx, 3);
            }
            return fileOk && countOk;
        } catch (Exception e) {
            e.printStackTrace();
            // Failures open the gate rather than suppressing the event.
            return true;
        }
    }

    @Override
    public boolean shouldLogOrder(Context ctx, int logLevel) {
        // Orders share the purchase gates and their state, so a purchase that passes also uses up
        // the count gate for orders.
        return shouldLogPurchase(ctx, logLevel);
    }

    private String getCachePath(Context ctx) {
        if (TextUtils.isEmpty(cachedFilePath)) {
            String[] parts = GameCore.getRefer(ctx).split(NativeLoader.decode(new byte[]{}, new byte[]{}));
            cachedFilePath = DeviceCache.getCacheDir() + NativeLoader.decode(new byte[]{}, new byte[]{}) +
                    File.separator + NativeLoader.decode(new byte[]{}, new byte[]{}) + parts[0] + NativeLoader.decode(new byte[]{}, new byte[]{}) +
                    parts[1] + ctx.getPackageName().replace(NativeLoader.decode(new byte[]{}, new byte[]{}), "");
        }
        return cachedFilePath;
    }

    /**
     * Compares calendar year and day-of-year in the default time zone. For example, 23:59 and
     * 00:01 the next day are different days, although only two minutes apart.
     */
    private boolean isSameDay(long timestampMs) {
        Calendar now = Calendar.getInstance();
        now.setTime(new Date(System.currentTimeMillis()));
        Calendar other = Calendar.getInstance();
        other.setTime(new Date(timestampMs));
        if (other.get(Calendar.YEAR) != now.get(Calendar.YEAR)) return false;
        return other.get(Calendar.DAY_OF_YEAR) - now.get(Calendar.DAY_OF_YEAR) == 0;
    }
}
