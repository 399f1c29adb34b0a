/*
 * Stand-in for the Kwai TurboAgent (attribution) SDK, which can't be had here: the members that
 * TurboManager calls. It sends nothing anywhere.
 */
package com.kwai.monitor.log;

import android.app.Activity;

public final class TurboAgent {

    private TurboAgent() {
    }

    public static void init(TurboConfig config) {
    }

    public static void onGameCreateRole(String roleName) {
    }

    public static void onGameUpgradeRole(int level) {
    }

    public static void onPay(double amount) {
    }

    public static void onOrderSubmit(double amount) {
    }

    public static void onPageResume(Activity activity) {
    }

    public static void onPagePause(Activity activity) {
    }
}
