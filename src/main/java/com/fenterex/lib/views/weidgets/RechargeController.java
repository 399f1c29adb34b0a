/*
 * A callback with a single show method; TitledWebViewDialog's retry listener calls it after
 * resetting the progress button.
 */
package com.fenterex.lib.views.weidgets;

/**
 * Shows the recharge page again after a failed attempt.
 */
interface RechargeController
{
    void show();
}
