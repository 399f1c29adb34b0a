/*
 * Holds one global boolean that other code sets or clears, with no synchronization.
 */
package com.fenterex;

/**
 * 远程配置第三、第五项开关（StatusCodes）的状态：SdkInitializer 在静默登录前按开关设置或清除。
 */
public class StatusHandler {

    /**
     * False until onStatusSet is called, and back to false after onStatusClear.
     */
    public static boolean statusSet;

    public static void onStatusSet() {
        statusSet = true;
    }

    public static void onStatusClear() {
        statusSet = false;
    }
}
