/*
 * Checks DailyFrequencyGate, which decides whether a purchase is reported, depending on the day of
 * the app's first launch. Setup builds a GameData through its private constructor, fills its
 * properties and refer directly, and installs it both in GameData's static field and in CoreData.
 * The static is cleared after each test, so later tests start without settings.
 */
package com.fenterex.lib.ad.tracking;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fenterex.PrefsHelper;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.model.init.GameData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class DailyFrequencyGateTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Both places receive the same object, and clearing passes null to both.
     */
    private static void setGameData(GameData data) throws Exception {
        Field field = GameData.class.getDeclaredField("gameData");
        field.setAccessible(true);
        field.set(null, data);
        CoreData.getInstance().setGameData(data);
    }

    @Before
    public void gatesSwitchedOn() throws Exception {
        // The game's settings switch both gates on: their keys and values are hidden strings, "" at
        // run time, and the settings file itself can't be found under its hidden name.
        Constructor<GameData> constructor = GameData.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        GameData data = constructor.newInstance();
        Properties properties = new Properties();
        properties.setProperty("", "");
        Field field = GameData.class.getDeclaredField("properties");
        field.setAccessible(true);
        field.set(data, properties);
        data.setRefer("ab");
        setGameData(data);
        // the marker files go to external storage when it is in the (hidden) state the SDK looks for
        ShadowEnvironment.setExternalStorageState("");
    }

    @After
    public void clearGameData() throws Exception {
        setGameData(null);
    }

    @Test
    public void purchaseIsReportedOnceOnTheFirstDay() {
        DailyFrequencyGate gate = new DailyFrequencyGate();
        // The gate is started as on app creation before any purchase is checked.
        gate.onAppCreate(app);

        assertTrue(gate.shouldLogPurchase(app, 0));
        // A second purchase on the same first day is refused, so a report is allowed once.
        assertFalse(gate.shouldLogPurchase(app, 0));
    }

    @Test
    public void nothingIsReportedAfterTheDayOfTheFirstLaunch() {
        // the first launch (under a hidden key) was yesterday
        PrefsHelper.putLong(app, "", System.currentTimeMillis() - 24 * 3600 * 1000L);
        DailyFrequencyGate gate = new DailyFrequencyGate();
        gate.onAppCreate(app);

        assertFalse(gate.shouldLogPurchase(app, 0));
    }
}
