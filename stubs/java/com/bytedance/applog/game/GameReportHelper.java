/*
 * Stand-in for the ByteDance AppLog (attribution) SDK, which can't be had here: the members that
 * AppLogManager calls. It sends nothing anywhere.
 */
package com.bytedance.applog.game;

public final class GameReportHelper {

    private GameReportHelper() {
    }

    public static void onEventRegister(String method, boolean isSuccess) {
    }

    public static void onEventCreateGameRole(String roleId) {
    }

    public static void onEventUpdateLevel(int level) {
    }

    public static void onEventCheckOut(String contentType, String contentName, String contentId,
                                       int contentNumber, boolean isVirtualCurrency,
                                       String virtualCurrency, String currency, boolean isSuccess,
                                       int currencyAmount) {
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId,
                                       int contentNumber, String paymentChannel, String currency,
                                       boolean isSuccess, int currencyAmount) {
    }
}
