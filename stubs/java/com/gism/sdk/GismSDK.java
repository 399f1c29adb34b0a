/*
 * Stand-in for the Gism (attribution) SDK, which can't be had here: the members that GismManager
 * calls. It sends nothing anywhere.
 */
package com.gism.sdk;

public final class GismSDK {

    private GismSDK() {
    }

    public static void init(GismConfig config) {
    }

    public static void debug() {
    }

    public static void onLaunchApp() {
    }

    public static void onEvent(GismEventBuilder event) {
    }

    public static void onExitApp() {
    }
}
