package com.fenterex;

import android.util.Log;

public class ObjectChecker {
    /** Level of the (stripped) debug output. */
    public static int DEBUG = Log.DEBUG;
}
