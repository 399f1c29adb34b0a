/*
 * Decides whether the device counts as outside China, trying the SIM card's country first and the
 * system locale's country second.
 */
package com.fenterex;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class DeviceUtil {

    /**
     * Whether the device is outside China: the SIM's country, else the system locale's.
     */
    public static boolean isOverseas(Context context) {
        String country = null;
        // Any failure while reading the SIM country leaves country null, so the locale is used
        // instead. A missing telephony service is one such failure.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            country = tm.getSimCountryIso();
        } catch (Exception ignored) {
        }
        if (TextUtils.isEmpty(country)) {
            country = context.getResources().getConfiguration().locale.getCountry();
        }
        // When neither source gives a country the result is false, so an unknown device counts as
        // inside China. The comparison ignores case.
        return !TextUtils.isEmpty(country) && !Locale.CHINA.getCountry().equalsIgnoreCase(country);
    }
}
