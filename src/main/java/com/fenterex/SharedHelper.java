/*
 * Holds a single shared instance, created on the first getInstance call and returned on every
 * later call.
 */
package com.fenterex;

public class SharedHelper {
    private static SharedHelper instance;

    public static SharedHelper getInstance() {
        if (instance == null) {
            instance = new SharedHelper();
        }
        return instance;
    }
}
