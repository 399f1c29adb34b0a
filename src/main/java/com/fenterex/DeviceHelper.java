/*
 * Gathers device, network and app details: hardware and SIM identifiers, MAC addresses, IP, Wi-Fi
 * SSID, signature and file digests, app name and version, plus formatting helpers. getDeviceId
 * combines most of them: it returns the id saved in PrefsHelper, else the first DeviceCache
 * record, else a hash of getImei, getSimImei, getDeviceIdFromJson and IdentityUtils.getIdentifier,
 * or of a random UUID when all are empty. The identifier getters return what SettingsStore holds,
 * query the system only when SettingsStore.isRefreshDue allows, and save non-empty results.
 * loadDexFromAssets loads a dex copied out of assets only when its getFileMd5 digest matches a
 * value in AssetPropertiesLoader's properties.
 */
package com.fenterex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.utils.ToastUtil;
import com.example.nativeloader.C0892;

import dalvik.system.DexClassLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONObject;

public class DeviceHelper {
    /**
     * Any failure in the service lookup, the cast or the connection info is printed and leaves
     * ssid null, which the next check turns into "", so the method never returns null.
     */
    public static String getWifiSsid(Context context) {
        String ssid = null;
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
            ssid = wifiManager.getConnectionInfo().getSSID();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (ssid == null) {
            ssid = "";
        }
        // From API 17 on, a value that starts and ends with the C0892 string loses exactly one
        // character at each end through substring(1, length - 1); for example, a seven-character
        // value becomes five characters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // 去掉首尾的包裹字符
            if (ssid.startsWith(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}))
                    && ssid.endsWith(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}))) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
        }
        // A value equal to this C0892 string is also reported as "", the same result as an
        // unreadable SSID.
        if (C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}).equals(ssid)) {
            ssid = "";
        }
        return ssid;
    }

    /**
     * 获取设备id
     */
    public static String getDeviceIdFromJson(Context context) {
        // The preference wins whenever it is non-empty. Otherwise the result comes from the MAC
        // address JSON and is not written back, so later calls repeat the lookup through
        // getMacAddresses and its own SettingsStore cache.
        String ethernetSerialNo = PrefsHelper.getString(context, C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), "");
        if (TextUtils.isEmpty(ethernetSerialNo)) {
            JSONObject mac = DeviceHelper.getMacAddresses(context);
            if (mac.length() > 0) {
                ethernetSerialNo = mac.optString(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                if (ethernetSerialNo.isEmpty()) {
                    ethernetSerialNo = mac.optString(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                    if (ethernetSerialNo.isEmpty()) {
                        // Two named keys are tried in order, then the value of whichever key the
                        // JSON iterator yields first; keys().next() cannot throw here because
                        // length() > 0 was checked. An empty JSON leaves the preference value in
                        // place.
                        ethernetSerialNo = mac.optString(mac.keys().next());
                    }
                }
            }
        }
        return ethernetSerialNo;
    }

    /**
     * Asks a class named by a C0892 string for a PackageInfo, through a static method that takes a
     * Context, and uses its sourceDir when that path is a regular file. Any of the four caught
     * reflection failures, a non-PackageInfo result or a missing file falls back to
     * getPackageCodePath(), so the result is never null.
     */
    public static File getApkFile(Context context) {
        Context appContext = context.getApplicationContext();
        File apkFile = null;
        try {
            @SuppressLint("PrivateApi") Class<?> activityThread = Class.forName(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
            Object invoke = activityThread.getMethod(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), Context.class).invoke(null, appContext);
            if (invoke instanceof PackageInfo) {
                PackageInfo packageInfo = (PackageInfo) invoke;
                File file = new File(packageInfo.applicationInfo.sourceDir);
                if (file.isFile()) {
                    apkFile = file;
                }
            }
        } catch (NoSuchMethodException | ClassNotFoundException | InvocationTargetException | IllegalAccessException ignored) {

        }
        if (apkFile == null) {
            apkFile = new File(appContext.getPackageCodePath());
        }
        return apkFile;
    }

    /**
     * Returns null when there is no active network, when it is not connected, when its type is
     * neither mobile nor Wi-Fi, or when an exception is thrown and printed.
     */
    public static String getLocalIpAddress(Context context) {
        try {
            NetworkInfo activeNet = ((ConnectivityManager) context.getSystemService(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}))).getActiveNetworkInfo();
            if (null == activeNet || !activeNet.isConnected()) {
                return null;
            }
            if (activeNet.getType() == ConnectivityManager.TYPE_MOBILE) {
                Enumeration<NetworkInterface> eNetwork = NetworkInterface.getNetworkInterfaces();
                while (eNetwork.hasMoreElements()) {
                    NetworkInterface inetFace = eNetwork.nextElement();
                    Enumeration<InetAddress> enumIp = inetFace.getInetAddresses();
                    while (enumIp.hasMoreElements()) {
                        InetAddress inetAddress = enumIp.nextElement();
                        // On mobile data, the first non-loopback IPv4 address over all interfaces
                        // is returned, in enumeration order, and it need not belong to the
                        // cellular interface; IPv6 addresses are skipped.
                        if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            } else if (activeNet.getType() == ConnectivityManager.TYPE_WIFI) {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
                // On Wi-Fi, WifiManager gives the address as one int, and intToIp turns it into
                // text.
                return DeviceHelper.intToIp(ipAddress);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * 获取设备id
     */
    public static String getDeviceId(Context context) {
        // 先从prefs获取
        String sn = PrefsHelper.getString(context, C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), "");
        // Lookups go from the saved preference, to the DeviceCache file, and only then to fresh
        // identifiers, so an id that has been saved is returned by later calls without being
        // recomputed.
        if (!TextUtils.isEmpty(sn)) {
            return sn;
        }

        // 再从保存数据的文件中获取
        List<DeviceIdRecord> cacheList = DeviceCache.readCache(context);
        // Only the dev value of the first cached record is used; a null or empty list leaves sn as
        // it was read from the preference.
        if (cacheList != null && cacheList.size() != 0) {
            sn = cacheList.get(0).getDev();
        }
        if (!TextUtils.isEmpty(sn)) {
            // A value found in the file is copied back into the preference, so the next call stops
            // at the first lookup.
            PrefsHelper.putString(context, C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), sn);
            return sn;
        }

        String separator = C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{});
        String imei = getImei(context);
        String simi = getSimImei(context);
        String deviceId = getDeviceIdFromJson(context);
        // A random UUID is hashed only when identifier, imei and simi are all empty and deviceId
        // is empty or equals one of two C0892 strings. Otherwise imei, simi, deviceId and
        // identifier are joined in that order with separator appended, hashed by hashText and
        // lower-cased; for example, an empty imei and simi leave the hash depending on deviceId
        // and identifier alone.
        String identifier = IdentityUtils.getIdentifier(context);

        // 都获取不到时生成随机uuid
        String hashedDeviceId = hashText(TextUtils.isEmpty(identifier)
                && (TextUtils.isEmpty(deviceId)
                || C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}).equals(deviceId)
                || C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}).equals(deviceId))
                && TextUtils.isEmpty(imei) && TextUtils.isEmpty(simi)
                ? UUID.randomUUID().toString() + separator
                : imei + simi + deviceId + identifier + separator).toLowerCase();

        // 保存到文件和prefs并返回
        if (GameCore.sdkCommonParams != null) {
            // The id is saved to the preference and DeviceCache only when GameCore.sdkCommonParams
            // is non-null. Otherwise it is returned unsaved, so the next call computes it again
            // and, on the UUID path, gets a different value.
            PrefsHelper.putString(context, C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), hashedDeviceId);
            DeviceIdRecord deviceInfo = new DeviceIdRecord();
            deviceInfo.setDev(hashedDeviceId);
            deviceInfo.setDevImei(imei);
            DeviceCache.saveCache(context, deviceInfo);
        }

        return hashedDeviceId;
    }

    /**
     * Queries activities that match an intent whose action and category come from C0892 strings,
     * with no flags, and returns the first one from this app's own package, or null when none
     * matches.
     */
    @Nullable
    public static ActivityInfo getLauncherActivityInfo(Context context) {
        Intent intent = new Intent(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        intent.addCategory(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        PackageManager pkgMgr = context.getPackageManager();

        List<ResolveInfo> activityList = pkgMgr.queryIntentActivities(intent, 0);
        for (ResolveInfo info : activityList) {
            if (info.activityInfo.packageName.equals(context.getPackageName())) {
                return info.activityInfo;
            }
        }
        return null;
    }

    /**
     * Inside the synchronized block, a stored non-empty value is returned at once. A stored empty
     * value is also returned when SettingsStore.isRefreshDue reports no refresh due, so the
     * telephony query runs only when a refresh is due.
     */
    public static String getSimImei(Context context) {
        synchronized (C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})) {
            String simi = SettingsStore.loadSimImei(context);
            if (!TextUtils.isEmpty(simi)
                    || !SettingsStore.isRefreshDue(context, C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}))) {
                return simi;
            }
            try {
                // The query runs only below API 29, and on API 23 to 28 only with the C0892-named
                // permission granted; in every other case, as on any exception, "" is returned
                // without saving.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.checkSelfPermission(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})) == PackageManager.PERMISSION_GRANTED) {
                        TelephonyManager tm = (TelephonyManager) context.getSystemService(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                        Method method = tm.getClass().getDeclaredMethod(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), int.class);
                        // Calls a TelephonyManager method found by reflection with the int
                        // argument 1; a null result makes toString() throw a NullPointerException,
                        // which the catch turns into "".
                        String imeiContent = method.invoke(tm, 1).toString();
                        if (!TextUtils.isEmpty(imeiContent)) {
                            // Only a non-empty result is saved, so an empty reply leaves the store
                            // unchanged and the next due refresh tries again.
                            SettingsStore.saveSimImei(context, imeiContent);
                            return imeiContent;
                        }
                    }
                }
            } catch (Exception ex) {
            }
            return "";
        }
    }

    /**
     * 获取本机号码
     */
    @SuppressLint("MissingPermission")
    public static String getPhoneNumber(Context context) {

        // Any exception, such as a SecurityException when the permission is missing, yields "";
        // otherwise the result of getLine1Number is returned as it is.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
            return telephonyManager.getLine1Number();
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Uses the short, non-daylight display name of the default time zone, and replaces one
     * specific C0892 string with another before returning.
     */
    public static String getTimeZoneName() {
        TimeZone tz = TimeZone.getDefault();
        String display = tz.getDisplayName(false, TimeZone.SHORT);
        if (display.contentEquals(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}))) {
            return C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{});
        }
        return display;
    }

    /**
     * nextInt(9) draws each digit from 0 to 8, and a length of zero or less yields ""; a new
     * SecureRandom is built on every call.
     */
    public static String randomDigits(int length) {
        SecureRandom random = new SecureRandom();

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            builder.append(random.nextInt(9));
        }

        return builder.toString();
    }

    /**
     * 获取应用名称
     */
    public static String getAppName(Context context) {
        // Any Throwable from the package manager yields "" instead of propagating, and
        // String.valueOf keeps a null label from causing a failure.
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            String appName = String.valueOf(packageManager.getApplicationLabel(applicationInfo));
            return appName;
        } catch (Throwable e) {//尝试，若获取不到程序名称，则置为空
            return "";
        }
    }

    /**
     * Returns null when the asset cannot be opened, because the Properties object is created only
     * after open succeeds; the text is read as UTF-8, not as the ISO-8859-1 that
     * Properties.load(InputStream) uses.
     */
    public static Properties loadAssetProperties(Context context, String name) {
        Properties properties = null;
        try {
            InputStream inputStream = context.getResources().getAssets().open(name);
            properties = new Properties();
            properties.load(new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8)));
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return properties;
    }

    /**
     * Reads the int from its low byte upward and joins the four parts with C0892 strings;
     * 0x0100A8C0 gives 192, 168, 0 and 1 in that order. The & 0xFF after each shift removes the
     * sign bits that >> copies in, so a top byte of 0xC0 still gives 192.
     */
    public static String intToIp(int ipAddress) {
        return (ipAddress & 0xFF) + C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}) + ((ipAddress >> 8) & 0xFF) + C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}) + ((ipAddress >> 16) & 0xFF) + C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}) + (ipAddress >> 24 & 0xFF);
    }

    /**
     * A stored non-empty id is returned at once; otherwise the system setting named by a C0892
     * string is read only when SettingsStore.isRefreshDue allows. An empty setting or an exception
     * yields "" without saving, and when no refresh is due the empty stored value is returned as
     * it is.
     */
    public static String getSystemSettingId(Context context) {
        synchronized (C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})) {
            String pseudoId = SettingsStore.loadSystemSettingId(context);
            if (!TextUtils.isEmpty(pseudoId)) {
                return pseudoId;
            }

            if (SettingsStore.isRefreshDue(context, C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}))) {
                try {
                    String settingValue = Settings.System.getString(
                            context.getContentResolver(),
                            C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));

                    pseudoId = settingValue;

                    if (TextUtils.isEmpty(pseudoId)) {
                        return "";
                    }

                    SettingsStore.saveSystemSettingId(context, pseudoId);
                } catch (Exception e) {
                    return "";
                }
            }

            return pseudoId;
        }
    }

    /**
     * A timestamp of 0 gets its own resource string; otherwise the age in whole seconds picks a
     * band, and every band uses the one format string read before the checks.
     */
    public static String formatTimeAgo(Context context, long timestamp) {
        if (timestamp == 0) {
            return ResourceUtils.getString(context, C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        } else {
            String format = ResourceUtils.getString(context, C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
            // Elapsed seconds, truncated; a timestamp in the future gives a negative value, which
            // falls in the first band. For example, 5,400 seconds fails the under-3,600 check,
            // passes the under-43,200 check, and formats 5400 / 60 / 60 = 1 followed by a C0892
            // string.
            long times = (System.currentTimeMillis() - timestamp) / 1000;
            if (times < 60) {
                return String.format(format);
            }
            if (times < 3600) {
                // Minutes band: 150 seconds gives 150 / 60 = 2, followed by a C0892 string, as the
                // single format argument.
                return String.format(format, times / 60 + C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
            }

            if (times < 12 * 3600) {
                return String.format(format, times / 60 / 60 + C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
            }

            if (times < 24 * 3600) {
                return String.format(format);
            }

            if (times < 7 * 24 * 3600) {
                // Days band, from one day up to seven: 200,000 seconds gives 200000 / 60 / 60 / 24
                // = 2.
                return String.format(format, times / 60 / 60 / 24 + C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
            }

            if (times < 30 * 24 * 3600) {
                return String.format(format);
            }

            // Products such as 365 * 24 * 3600 = 31,536,000 fit in an int, so these constants
            // compare correctly against the long times.
            if (times < 365 * 24 * 3600) {
                return String.format(format);
            }

            // Ages of a year or more are formatted with no argument, like the 30-day and 365-day
            // bands.
            return String.format(format);
        }
    }

    /**
     * Get a signature hash for the given package in a specified algo
     *
     * @param context      Given context
     * @param algo         algo like MD5, SHA256 etc
     * @return upper-case hex hash of the first signer
     */
    @SuppressLint("PackageManagerGetSignatures")
    public static String getSignatureHash(Context context, String algo) {
        // Digests the first signer with the algo passed in: the first of getApkContentsSigners()
        // on API 28 and later, the first of the signatures array before that. Any Throwable, such
        // as an unknown algorithm name or an empty signer array, is printed and yields "".
        try {
            Signature sig;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // new way: take the first signer from getSigningInfo
                SigningInfo signInfo = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(),
                                PackageManager.GET_SIGNING_CERTIFICATES)
                        .signingInfo;
                sig = signInfo.getApkContentsSigners()[0];
            } else {
                //old way: take the first signature from PackageManager
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                        PackageManager.GET_SIGNATURES);

                sig = packageInfo.signatures[0];
            }

            byte[] signatureBytes = sig.toByteArray();
            MessageDigest md = MessageDigest.getInstance(algo);
            byte[] digest = md.digest(signatureBytes);
            StringBuilder hexDigest = new StringBuilder();
            for (byte digestByte : digest) {
                String hex = Integer.toHexString(0xFF & digestByte).toUpperCase();
                // Each byte becomes upper-case hex; when the result is one character, such as "A"
                // from 0x0A, the C0892 string is appended before it.
                if (hex.length() == 1) hexDigest.append(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                hexDigest.append(hex);
            }
            return hexDigest.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取文件摘要
     */
    @Nullable
    public static String getFileMd5(File file) {
        // Returns null for anything that is not a regular file and for any exception while
        // reading, including an unknown digest algorithm name; the finally block closes the stream
        // even when reading fails.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest;
        FileInputStream in;
        byte[] buffer = new byte[1024];
        int len;
        try {
            in = new FileInputStream(file);
            try {
                digest = MessageDigest.getInstance(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                // Reads in 1024-byte chunks so the whole file is never held in memory, and feeds
                // only the len bytes actually read into the digest.
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, len);
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Signum 1 makes BigInteger treat the digest as positive, so toString(16) has no minus
        // sign but drops leading zero digits; a digest starting with byte 0x0F gives text starting
        // with "f".
        BigInteger bigInt = new BigInteger(1, digest.digest());
        StringBuilder md5Bull = new StringBuilder(bigInt.toString(16));
        while (md5Bull.length() < 32) {
            // Prepends the C0892 string until the text is at least 32 characters long.
            md5Bull.insert(0, C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        }
        return md5Bull.toString().toLowerCase();
    }

    /**
     * A null or empty input gives "" without hashing, and so does any exception; otherwise the
     * UTF-8 bytes are digested with the algorithm named by a C0892 string.
     */
    public static String hashText(String plainText) {
        if (!TextUtils.isEmpty(plainText)) {
            try {
                MessageDigest digest = MessageDigest.getInstance(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                byte[] hash = digest.digest(plainText.getBytes(StandardCharsets.UTF_8));
                StringBuilder hexString = new StringBuilder(hash.length * 2);
                for (byte b : hash) {
                    int hex = b & 0xFF;
                    if (hex < 0x10) {
                        // Bytes below 0x10 have a one-character toHexString, so the C0892 string
                        // is appended first; 0x0A gives that string followed by "a".
                        hexString.append(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                    }
                    hexString.append(Integer.toHexString(hex));
                }
                return hexString.toString();
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }

    /**
     * Formats each byte with a C0892 format string and removes the last character of the joined
     * text; an empty array appends nothing, and the length check keeps deleteCharAt from failing.
     */
    public static String bytesToHexList(byte[] bytes) {
        StringBuilder buffer = new StringBuilder();
        for (byte b : bytes) {
            buffer.append(String.format(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), b));
        }
        if (buffer.length() > 0) {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        return buffer.toString();
    }

    /**
     * 获取应用内的所有activity
     */
    public static List<Activity> getActivityList() {
        // Uses reflection to call a static no-argument method of a class named by a C0892 string,
        // read a Map field from the object it returns, and take one field from each map value as
        // an Activity. Any exception stops the walk and returns the list built so far, which may
        // be empty; a null field value is added as null.
        List<Activity> list = new ArrayList<>();
        try {
            Class activityThreadClazz = Class.forName(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
            Method activityThreadMethod = activityThreadClazz.getDeclaredMethod(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
            activityThreadMethod.setAccessible(true);
            Object activityThreadObject = activityThreadMethod.invoke(null);
            Field activitiesField = activityThreadClazz.getDeclaredField(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
            activitiesField.setAccessible(true);
            Map activities = (Map) activitiesField.get(activityThreadObject);
            for (Object activityRec : activities.entrySet()) {
                Object o = ((Map.Entry) activityRec).getValue();
                Class clazz = o.getClass();
                Field activity = clazz.getDeclaredField(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                activity.setAccessible(true);
                Activity listActivity = (Activity) activity.get(o);
                list.add(listActivity);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * Returns false when the file digest is null or empty. Otherwise the digest is compared,
     * ignoring case, with a property read through AssetPropertiesLoader, and a missing property
     * gives false because equalsIgnoreCase(null) is false.
     */
    private static boolean verifyFileHash(Context context, File file) {
        String fileMd5 = DeviceHelper.getFileMd5(file);
        if (fileMd5 == null || fileMd5.isEmpty()) {
            return false;
        }
        Properties properties = AssetPropertiesLoader.loadProperties(context);
        String expectedMd5 = properties.getProperty(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        return fileMd5.equalsIgnoreCase(expectedMd5);
    }

    /**
     * 复制文本到剪贴板
     */
    public static boolean copyToClipboard(Context context, String text, String successTip) {
        // A null or empty text returns false without touching the clipboard or showing a toast.
        if (text == null || "".equals(text)) {
            return false;
        }
        try {
            // 得到剪贴板管理器
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));

            if (cmb != null) {
                //创建一个新的文本clip对象
                ClipData clipData = ClipData.newPlainText(null, text);
                //把clip对象放在剪贴板中
                cmb.setPrimaryClip(clipData);

                if (cmb.hasPrimaryClip()) {
                    // 从第一项中获取数据
                    ClipData.Item item = cmb.getPrimaryClip().getItemAt(0);
                    // 获取数据
                    CharSequence charSequence = item.getText();
                }
            }
            // The toast and a true result follow even when the clipboard service is null and
            // nothing was copied; only an exception returns false.
            ToastUtil.toast(context, successTip);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 获取mac地址
     * 可能返回空
     */
    public static JSONObject getMacAddresses(Context context) {
        // Returns the stored JSON when it is non-empty, or as it is when
        // SettingsStore.isRefreshDue reports no refresh due. Otherwise it scans the network
        // interfaces and adds entries to that same object.
        synchronized (C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})) {
            JSONObject macs = SettingsStore.loadMacAddresses(context);
            if (macs.length() != 0 || !SettingsStore.isRefreshDue(context, C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}))) {
                return macs;
            }

            try {
                Enumeration<NetworkInterface> interfaces
                        = NetworkInterface.getNetworkInterfaces();

                while (interfaces.hasMoreElements()) {
                    try {
                        NetworkInterface iface = interfaces.nextElement();
                        byte[] address = iface.getHardwareAddress();
                        // Interfaces with no hardware address are skipped, and an exception on one
                        // interface is swallowed inside the loop, so the scan goes on with the
                        // rest.
                        if (address == null) continue;
                        String mac = bytesToHexList(address);
                        if (!TextUtils.isEmpty(mac) && !C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}).equals(mac)) {
                            // Keys are interface names, so a later interface with the same name
                            // overwrites the earlier entry; values equal to one C0892 string are
                            // left out.
                            macs.put(iface.getName(), mac);
                        }
                    } catch (Exception ex) {
                    }
                }
            } catch (SocketException ex) {
            }
            // Only a non-empty result is saved, so a scan that finds nothing is tried again at the
            // next due refresh.
            if (macs.length() > 0) {
                SettingsStore.saveMacAddresses(context, macs);
            }

            return macs;
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        // Follows the same cache rule as getSimImei: a stored non-empty value, or any stored value
        // when no refresh is due, is returned without querying telephony.
        synchronized (C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})) {
            String imeiCache = SettingsStore.loadImei(context);
            if (!TextUtils.isEmpty(imeiCache)
                    || !SettingsStore.isRefreshDue(context, C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}))) {
                return imeiCache;
            }
            String imei;
            try {
                int os = android.os.Build.VERSION.SDK_INT;
                // API 29 and later always return "" without querying. API 23 to 28 need the
                // permission named by a C0892 string. API 26 and later try getImei() and then
                // getMeid(), while older releases use getDeviceId().
                if (os >= Build.VERSION_CODES.Q) {
                    return "";
                } else {
                    if (os >= Build.VERSION_CODES.M && context.checkSelfPermission(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})) != PackageManager.PERMISSION_GRANTED) {
                        return "";
                    }
                    if (os >= Build.VERSION_CODES.O) {
                        TelephonyManager tm = (TelephonyManager) context.getSystemService(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                        imei = tm.getImei();
                        if (TextUtils.isEmpty(imei)) {
                            imei = tm.getMeid();
                        }
                    } else {
                        TelephonyManager tm = (TelephonyManager) context.getSystemService(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                        imei = tm.getDeviceId();
                    }

                    if (TextUtils.isEmpty(imei)) {
                        return "";
                    }

                    // Only a non-empty id is saved; every failure, exceptions included, yields ""
                    // and leaves the store as it was.
                    SettingsStore.saveImei(context, imei);
                    return imei;
                }
            } catch (Exception ex) {
            }
            return "";
        }
    }

    /**
     * The name starts as a C0892 string and is replaced by the type name of the active network;
     * with no active network, getActiveNetworkInfo() returns null, the NullPointerException is
     * printed, and the initial string is returned.
     */
    public static String getNetworkTypeName(Context context) {
        String networkTypeName = C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{});
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
            NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
            networkTypeName = mNetworkInfo.getTypeName();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return networkTypeName;
    }

    /**
     * The same relative path, a C0892 directory and file name, is used both under getFilesDir()
     * and inside the assets.
     */
    public static DexClassLoader loadDexFromAssets(Context context) {
        String dexRelativePath = C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}) + File.separator + C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{});
        File dexFile = new File(context.getFilesDir(), dexRelativePath);
        // A file already present with the expected digest is loaded directly, and the copy is
        // skipped.
        if (verifyFileHash(context, dexFile)) {
            return new DexClassLoader(dexFile.getAbsolutePath(), context.getCacheDir().getAbsolutePath(), null, context.getClassLoader());
        }

        // Otherwise the asset is copied over the file. An IOException, such as a missing asset,
        // returns null; when the parent directory cannot be created, the copy is skipped and the
        // check below fails.
        try (InputStream inputStream = context.getApplicationContext().getAssets().open(dexRelativePath)) {
            File dexDir = dexFile.getParentFile();
            if (dexDir != null && (dexDir.isDirectory() || dexDir.mkdirs())) {
                try (FileOutputStream outputStream = new FileOutputStream(dexFile)) {
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, length);
                    }
                }
            }
        } catch (IOException e) {
            return null;
        }

        // The copied file is checked again. On a match it is loaded with the cache directory as
        // the optimized-dex directory, no native library path and the app class loader as parent;
        // on a mismatch a RuntimeException is thrown.
        if (verifyFileHash(context, dexFile)) {
            return new DexClassLoader(dexFile.getAbsolutePath(), context.getCacheDir().getAbsolutePath(), null, context.getClassLoader());
        } else {
            throw new RuntimeException(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * 获取软件版本号
     */
    public static String getAppVersionName(Context context) {
        // The name starts as a C0892 string and keeps that value only when this package cannot be
        // found.
        String versionName = C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{});
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
