/*
 * Static fan-out from SDK events to several ad SDK managers, each reached through its own
 * singleton. init must run first, once, from the Application; the lifecycle and event methods then
 * forward to whichever managers handle them. Shared static state links the calls: orderCents
 * carries the last order's amount to logPurchase, and the events list is filled by logEvent and
 * drained by flushLogs under one lock. Order and purchase reports pass the shared policy; all
 * other events are always forwarded.
 */
package com.fenterex.lib.ad.tracking;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import com.fenterex.lib.model.LSEventData;
import com.fenterex.lib.utils.Logger;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reports the SDK's events to the ad and attribution SDKs (AppLog, BaiduAction, GDTAction, Gism,
 * TurboAgent). Orders and purchases pass the {@link DailyFrequencyGate} first.
 */
public final class ActionLogImp {
    /**
     * Log tag for the values flushLogs writes out.
     */
    private static final String TAG = ActionLogImp.class.getSimpleName();
    /**
     * One policy instance for the whole process; it is set up in init and asked once per order and
     * once per purchase, with Logger.level.
     */
    private static final LogPolicy policy = new DailyFrequencyGate();
    // values the ad SDKs were handed (payments), written out by flushLogs
    private static final List<String> events = new ArrayList<>();
    // amount of the last order in cents, reported again when it is paid
    private static int orderCents;

    /**
     * Static-only utility; no instances.
     */
    private ActionLogImp() {
    }

    /**
     * Starts the gate and the ad SDKs (LSApplication.onCreate).
     */
    public static void init(Application app) {
        // Caught so that a failing policy setup does not stop the ad SDKs below from starting.
        try {
            policy.onAppCreate(app);
        } catch (Exception e) {
            // without the game's settings the gate stays open
            e.printStackTrace();
        }
        AppLogManager.getInstance().init(app);
        BaiduActionLogger.InstanceHolder.INSTANCE.init(app);
        GdtManager.getInstance().init(app);
        GismManager.getInstance().init(app);
        TurboManager.SingletonHolder.INSTANCE.init(app);
        // Turbo is initialised before its ad tracking is started on the same instance.
        TurboManager.SingletonHolder.INSTANCE.initAdTracking();
    }

    /**
     * The platform was created: the app is launched.
     */
    public static void onCreate(Context context) {
        GismManager.getInstance().launchApp();
        BaiduActionLogger.InstanceHolder.INSTANCE.logPlainAction();
    }

    public static void onResume(Context context) {
        AppLogManager.getInstance().onResume(context);
        GdtManager.getInstance().onResume();
        // Turbo's page hooks only get Activity contexts, while AppLog and GDT get every context.
        if (context instanceof Activity) {
            TurboManager.SingletonHolder.INSTANCE.onPageResume(context);
        }
    }

    public static void onPause(Context context) {
        AppLogManager.getInstance().onPause(context);
        GdtManager.getInstance().onPause();
        if (context instanceof Activity) {
            TurboManager.SingletonHolder.INSTANCE.onPagePause(context);
        }
    }

    public static void onDestroy(Context context) {
        // Only GDT is told about destruction, to cancel its pending work.
        GdtManager.getInstance().cancelPending();
    }

    public static void logRegister(Context context, String method) {
        // The registration is always reported to AppLog as successful.
        AppLogManager.getInstance().onRegister(method, true);
        GismManager.getInstance().onRegister(method);
        BaiduActionLogger.InstanceHolder.INSTANCE.logAlternatePlainAction();
    }

    /**
     * An order was placed (amount in cents).
     */
    public static void logCompleteOrder(Context context, int cents) {
        // Stored before the policy check, so a later purchase still reports the amount even when
        // this order report was held back: an order of 600 followed by a purchase reports 600 for
        // the purchase.
        orderCents = cents;
        if (policy.shouldLogOrder(context, Logger.level)) {
            AppLogManager.getInstance().onCheckOut(cents);
            TurboManager.SingletonHolder.INSTANCE.onOrderSubmit(cents);
        }
    }

    /**
     * The last order was paid through payType.
     */
    public static void logPurchase(Context context, String payType) {
        // Reads the last stored order. A purchase with no order before it reports 0, and two
        // purchases after one order both report that order's amount.
        int cents = orderCents;
        if (policy.shouldLogPurchase(context, Logger.level)) {
            // AppLog gets a quantity of 1, success true and the amount; the item fields are null.
            AppLogManager.getInstance().onPurchase(null, null, null, 1, payType, null, true, cents);
            BaiduActionLogger.InstanceHolder.INSTANCE.logValueAction(cents);
            GdtManager.getInstance().onPay(cents);
            GismManager.getInstance().onPay(cents);
            TurboManager.SingletonHolder.INSTANCE.onPay(cents);
        }
    }

    /**
     * Keeps a value that an ad SDK was handed, with the ids it adds.
     */
    public static void logEvent(int value, @Nullable Map<String, Object> extra) {
        synchronized (events) {
            // Entries are plain text: 600 with no extra becomes 600, and 600 with extra {a:1}
            // becomes 600 {"a":1}. The lock is shared with flushLogs, so an add never interleaves
            // with the drain.
            events.add(extra == null ? String.valueOf(value) : value + " " + new JSONObject(extra));
        }
    }

    /**
     * Turns on the ad SDKs' own logs and writes out the kept values.
     */
    public static void flushLogs() {
        // The ad SDKs' own logging is switched on before the kept values are written out.
        BaiduActionLogger.InstanceHolder.INSTANCE.enablePrintLog();
        GismManager.getInstance().debug();
        synchronized (events) {
            for (String event : events) {
                Log.d(TAG, event);
            }
            // Cleared inside the same lock, so each value is written out once.
            events.clear();
        }
    }

    /**
     * A role event that the game reported (LSCore.reportData).
     */
    public static void dispatchEvent(LSEventData event) {
        // Dispatches on the event id. Role creation goes to three SDKs, level updates to two and
        // exit to Gism; any other id is dropped.
        switch (event.getEid()) {
            case LSEventData.EVENT_CREATE_ROLEINFO:
                AppLogManager.getInstance().onCreateRole(event.getDrname());
                TurboManager.SingletonHolder.INSTANCE.onCreateRole(event.getDrname());
                GdtManager.getInstance().onGameEvent();
                break;
            case LSEventData.EVENT_UPDATE_ROLEINFO:
                AppLogManager.getInstance().onUpdateLevel(event.getDrlevel());
                TurboManager.SingletonHolder.INSTANCE.onUpgradeRole(event.getDrlevel());
                break;
            case LSEventData.EVENT_EXIT:
                GismManager.getInstance().exit();
                break;
            default:
                break;
        }
    }

    /**
     * The answer to the SDK's permission request.
     */
    public static void reportInfo(int requestCode, String[] permissions, int[] grantResults) {
        BaiduActionLogger.InstanceHolder.INSTANCE.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The device's advertising id, fetched once the player agreed to the privacy policy.
     */
    public static void reportTag(String tag) {
        // Consent status is set on BaiduAction before the id is handed over.
        BaiduActionLogger.InstanceHolder.INSTANCE.setPrivacyStatus(1);
        BaiduActionLogger.InstanceHolder.INSTANCE.setOaid(tag);
    }
}
