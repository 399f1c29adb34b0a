/*
 * Fills a JSON request object with client details and returns the same object. It always adds the
 * SDK and app versions, the version code, the launch time, the device id, a fixed value and the OS
 * release. The user id, referrer, region-dependent value and signature hash are added only when
 * the caller has not supplied them. An exception stops the filling at that point and is printed,
 * and params is still returned with what was added before. InfoHolder is a plain holder of three
 * values and plays no part in collectInfo.
 */
package com.fenterex;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.example.nativeloader.NativeLoader;
import com.fenterex.lib.core.GameCore;

import org.json.JSONObject;

public class ClientInfo {

    /**
     * Immutable holder for three values passed around together.
     */
    public static class InfoHolder {
        private final FirstInfo first;
        private final SecondInfo second;
        private final Code93BarcodeWriter third;

        public InfoHolder(FirstInfo first, SecondInfo second, Code93BarcodeWriter third) {
            this.first = first;
            this.second = second;
            this.third = third;
        }

        public SecondInfo getSecond() {
            return second;
        }

        public Code93BarcodeWriter getThird() {
            return third;
        }

        public FirstInfo getFirst() {
            return first;
        }

    }

    public static JSONObject collectInfo(Context context, JSONObject params) {
        try {

            params.put(NativeLoader.decodeString(new byte[]{}, new byte[]{}),
                    GameCore.getSDKVersion());

            params.put(NativeLoader.decodeString(new byte[]{}, new byte[]{}),
                    DeviceHelper.getAppVersionName(context));

            // Falls back to 0 when the package lookup fails.
            int vCode;
            try {
                PackageInfo p = context.getPackageManager().getPackageInfo(context.getPackageName(),
                        0);
                vCode = p.versionCode;
            } catch (Exception e) {
                vCode = 0;
                e.printStackTrace();
            }
            params.put(NativeLoader.decodeString(new byte[]{}, new byte[]{}), vCode);

            params.put(NativeLoader.decodeString(new byte[]{}, new byte[]{}), SdkGlobals.launchTimestamp);

            params.put(NativeLoader.decodeString(new byte[]{}, new byte[]{}), DeviceHelper.getDeviceId(context));

            params.put(NativeLoader.decodeString(new byte[]{}, new byte[]{}),
                    NativeLoader.decodeString(new byte[]{}, new byte[]{}));

            params.put(NativeLoader.decodeString(new byte[]{}, new byte[]{}), Build.VERSION.RELEASE);

            // Added only when the key's value is empty or missing and GameCore has a user id, so a
            // non-empty id from the caller is kept.
            if (params.optString(NativeLoader.decodeString(new byte[]{}, new byte[]{})).isEmpty() && GameCore.getUserId(context) != null) {
                params.put(NativeLoader.decodeString(new byte[]{}, new byte[]{}),
                        GameCore.getUserId(context));
            }

            // This key, and the two below, are set only if the caller left them out, so caller
            // values win.
            if (!params.has(NativeLoader.decodeString(new byte[]{}, new byte[]{}))) {
                params.put(NativeLoader.decodeString(new byte[]{}, new byte[]{}),
                        SdkGlobals.getRefer(context));
            }

            if (!params.has(NativeLoader.decodeString(new byte[]{}, new byte[]{}))) {
                // The value chosen depends on DeviceUtil.isOverseas.
                params.put(NativeLoader.decodeString(new byte[]{}, new byte[]{}),
                        DeviceUtil.isOverseas(context) ?
                        NativeLoader.decodeString(new byte[]{( byte) 224,}, new byte[]{( byte) 86, ( byte) 47,}) :
                        NativeLoader.decodeString(new byte[]{( byte) 173,}, new byte[]{( byte) 48, ( byte) 99,}));
            }

            if (!params.has(NativeLoader.decodeString(new byte[]{}, new byte[]{}))) {
                params.put(NativeLoader.decodeString(new byte[]{}, new byte[]{}),
                        DeviceHelper.getSignatureHash(context, NativeLoader.decodeString(new byte[]{}, new byte[]{})));
            }
        } catch (Exception e) {
            // params may be only partly filled here, but it is still returned.
            e.printStackTrace();
        }
        return params;
    }
}
