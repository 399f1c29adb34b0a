/*
 * Checks that a reported game event fans out to each ad-tracking adapter (AppLog, Turbo, GDT) and
 * reaches the matching SDK call. The SDK classes are instrumented, and their static methods are
 * replaced by the shadows below, which only append a line to calls. Before each test, reflection
 * turns every manager's available and initialized flags on and gives GDT a handler on the main
 * looper. The old values are kept in saved and put back afterwards, because the managers are
 * singletons shared across tests.
 */
package com.fenterex.lib.ad.tracking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.core.LSCore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.bytedance.applog.game", "com.kwai.monitor.log", "com.qq.gdt.action"},
        shadows = {ActionLogImpTest.AppLogEvents.class, ActionLogImpTest.TurboEvents.class,
                ActionLogImpTest.GdtEvents.class})
public class ActionLogImpTest {

    // what the ad SDKs were handed
    static final List<String> calls = new ArrayList<>();

    // Replaces the named class's static methods; of that class, only these two are recorded.
    @Implements(className = "com.bytedance.applog.game.GameReportHelper")
    public static class AppLogEvents {
        @Implementation
        protected static void onEventCreateGameRole(String role) {
            calls.add("applog role " + role);
        }

        @Implementation
        protected static void onEventUpdateLevel(int level) {
            calls.add("applog level " + level);
        }
    }

    @Implements(className = "com.kwai.monitor.log.TurboAgent")
    public static class TurboEvents {
        @Implementation
        protected static void onGameCreateRole(String role) {
            calls.add("turbo role " + role);
        }

        @Implementation
        protected static void onGameUpgradeRole(int level) {
            calls.add("turbo level " + level);
        }
    }

    @Implements(className = "com.qq.gdt.action.GDTAction")
    public static class GdtEvents {
        @Implementation
        protected static void logAction(String type) {
            // The action type is not recorded, so only the count and order of GDT actions are
            // checked.
            calls.add("gdt action");
        }
    }

    private final List<Object[]> saved = new ArrayList<>();

    // Stores target, field and old value before overwriting, so restore can undo every change. The
    // target is null for a static field.
    private void set(Object target, Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        saved.add(new Object[]{target, field, field.get(target)});
        field.set(target, value);
    }

    @Before
    public void sdksPresentAndStarted() throws Exception {
        // The ad SDKs are looked up under hidden class names, so here they count as absent:
        // mark them present and started, as on a device that carries them.
        calls.clear();
        AppLogManager appLog = AppLogManager.getInstance();
        set(appLog, AppLogManager.class, "available", true);
        set(appLog, AppLogManager.class, "initialized", true);
        TurboManager turbo = TurboManager.SingletonHolder.INSTANCE;
        set(turbo, TurboManager.class, "available", true);
        set(turbo, TurboManager.class, "initialized", true);
        GdtManager gdt = GdtManager.getInstance();
        set(null, GdtManager.class, "available", true);
        set(null, GdtManager.class, "initialized", true);
        set(gdt, GdtManager.class, "mHandler", new GdtActionHandler(gdt, Looper.getMainLooper()));
        CoreData.getInstance().refreshSDKActivity(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void restore() throws Exception {
        // Every field is saved once per test, so the order of restoring does not matter.
        for (Object[] s : saved) {
            ((Field) s[1]).set(s[0], s[2]);
        }
    }

    @Test
    public void reportedRoleEventReachesEachAdapter() throws Exception {
        // The event id goes under a hidden key: "" at run time.
        LSCore.getInstance().reportData(new JSONObject().put("", 31));
        shadowOf(Looper.getMainLooper()).idle();
        // Event 31 becomes role creation on AppLog and Turbo and one GDT action, in that adapter
        // order.
        assertEquals("[applog role 31, turbo role 31, gdt action]", calls.toString());

        calls.clear();
        LSCore.getInstance().reportData(new JSONObject().put("", 35));
        shadowOf(Looper.getMainLooper()).idle();
        // Event 35 becomes a level update on AppLog and Turbo, and GDT records nothing for it.
        assertEquals("[applog level 35, turbo level 35]", calls.toString());
    }
}
