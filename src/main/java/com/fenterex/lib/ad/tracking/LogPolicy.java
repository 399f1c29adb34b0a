/*
 * Strategy that ActionLogImp asks before reporting orders and purchases. onAppCreate runs once at
 * application start; after that, the two should methods are asked for each report with the current
 * log level.
 */
package com.fenterex.lib.ad.tracking;

import android.app.Application;
import android.content.Context;

/**
 * Decides whether an order or a purchase is reported to the ad SDKs.
 */
interface LogPolicy {

    void onAppCreate(Application app);

    boolean shouldLogPurchase(Context ctx, int logLevel);

    boolean shouldLogOrder(Context ctx, int logLevel);

    /** Reports every order and purchase. */
    class DefaultLogPolicy implements LogPolicy {

        @Override
        public void onAppCreate(Application app) {
        }

        @Override
        public boolean shouldLogPurchase(Context ctx, int logLevel) {
            return true;
        }

        @Override
        public boolean shouldLogOrder(Context ctx, int logLevel) {
            return true;
        }
    }
}
