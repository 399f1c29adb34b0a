/*
 * Captures a device snapshot at construction: the shared Context from CoreData feeds helpers that
 * fill the device id, network type and refer, plus the current time.
 */
package com.fenterex.lib.model;

import android.content.Context;

import com.fenterex.lib.CoreData;
import com.fenterex.DeviceHelper;
import com.fenterex.NetworkType;

import java.util.Date;

public class DeviceInfo {
    public String dev;

    public String network;

    public String time;

    public String refer;

    public DeviceInfo() {
        Context context = CoreData.getInstance().getContext();
        // get device id
        this.dev = DeviceHelper.getDeviceId(context);
        this.network = NetworkType.getNetworkType(context);
        // Whole seconds as a decimal string; integer division drops the milliseconds, so 5250 ms
        // gives "5".
        this.time = "" + (new Date().getTime()) / 1000;
        this.refer = ReferResolver.getRefer(context);
    }
}
