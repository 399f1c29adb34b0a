/*
 * Maps the active connection to one of six string constants in two steps. First,
 * ConnectivityManager and TelephonyManager state is reduced to a numeric code. Then a second
 * switch turns that code into the matching constant.
 */
package com.fenterex;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.example.nativeloader.NativeLoader;

public class NetworkType {

	private static final String noNetwork = NativeLoader.oOoOo00Oo0Oo(
			new byte[]{},new byte[]{});
	private static final String otherNetwork = NativeLoader.oOoOo00Oo0Oo(
			new byte[]{},new byte[]{});
	private static final String wifi = NativeLoader.oOoOo00Oo0Oo(
			new byte[]{},new byte[]{});
	private static final String twoG = NativeLoader.oOoOo00Oo0Oo(
			new byte[]{},new byte[]{});
	private static final String threeG = NativeLoader.oOoOo00Oo0Oo(
			new byte[]{},new byte[]{});
	private static final String fourG = NativeLoader.oOoOo00Oo0Oo(
			new byte[]{},new byte[]{});

	/**
	 * 按当前网络状态返回对应的常量：
	 * 无可用网络、wifi、2G、3G、4G，其余情况（含出错）返回 otherNetwork
	 */
	public static String getNetworkType(Context context) {
		// 0 is the code for other network. It stays 0 for connection types other than wifi and
		// mobile, for unlisted mobile subtypes, and whenever an exception interrupts the lookup.
		int stateCode = 0;
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
					NativeLoader.oOoOo00Oo0Oo(
							new byte[]{},new byte[]{}));
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni != null && ni.isAvailable()) {
				switch (ni.getType()) {
				case ConnectivityManager.TYPE_WIFI:
					// The codes are 1 for wifi, 2 for 2G, 4 for 3G and 8 for 4G, and -1 marks no
					// usable network.
					stateCode = 1;
					break;
				case ConnectivityManager.TYPE_MOBILE:
					TelephonyManager teleMgr = (TelephonyManager) context.getSystemService(
							NativeLoader.oOoOo00Oo0Oo(
									new byte[]{},new byte[]{}));
					switch (teleMgr.getNetworkType()) {

					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_EDGE:
					case TelephonyManager.NETWORK_TYPE_CDMA:
					case TelephonyManager.NETWORK_TYPE_1xRTT:
					case TelephonyManager.NETWORK_TYPE_IDEN:
						stateCode = 2;
						break;
					case TelephonyManager.NETWORK_TYPE_UMTS:
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
					case TelephonyManager.NETWORK_TYPE_HSDPA:
					case TelephonyManager.NETWORK_TYPE_HSPA:
					case TelephonyManager.NETWORK_TYPE_EHRPD:
					case TelephonyManager.NETWORK_TYPE_EVDO_B:
					case TelephonyManager.NETWORK_TYPE_HSUPA:
					case TelephonyManager.NETWORK_TYPE_HSPAP:
						stateCode = 4;
						break;

					case TelephonyManager.NETWORK_TYPE_LTE:
						stateCode = 8;
						break;

					case TelephonyManager.NETWORK_TYPE_IWLAN:
					case TelephonyManager.NETWORK_TYPE_UNKNOWN:
					// IWLAN, UNKNOWN and any subtype not listed leave the code at 0, which the
					// second switch reports as otherNetwork.
					default:

					}
					break;
				}
			} else {
				// 断网状态
				stateCode = -1;
			}
		} catch (Exception e) {
			// An exception, such as a null ConnectivityManager failing at getActiveNetworkInfo, is
			// swallowed here, so the result is otherNetwork rather than noNetwork.
			e.printStackTrace();
		}
		// noNetwork is kept only when the code is -1; every other code is mapped by the switch
		// below.
		String networkType = noNetwork;
		if (stateCode != -1) {
			switch (stateCode){
				case 1:
					networkType = wifi;
					break;
				case 2:
					networkType = twoG;
					break;
				case 4:
					networkType = threeG;
					break;
				case 8:
					networkType = fourG;
					break;
				default:
					networkType = otherNetwork;
					break;
			}
		}
		return networkType;
	}

}
