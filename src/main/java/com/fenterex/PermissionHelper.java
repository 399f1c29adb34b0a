/*
 * Helps request and check Android runtime permissions through one lazily created shared instance.
 * On API 23 and above, requestPermissions hands the request to a PermissionFragment. It finds that
 * fragment in the activity by tag, or adds one. Below API 23 it reports success at once.
 * hasPermission checks a single permission for the calling process.
 */
package com.fenterex;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.support.annotation.NonNull;

import com.example.nativeloader.NativeLoader;

/**
 * 权限辅助类
 */
public class PermissionHelper {

    /**
     * 单例实例
     */
    private static PermissionHelper instance;

    /**
     * 添加fragment标志
     */
    private static final String fragmentTag = NativeLoader.oOoOo00Oo0Oo(new byte[]{},new byte[]{});

    /**
     * 权限请求回调
     */
    public interface PermissionCallback {

        /**
         * 请求成功
         */
        void onGranted();

        /**
         * 请求失败
         *
         * @param permissions 请求失败的权限名称
         */
        void onDenied(String[] permissions);
    }

    /**
     * 请求手机权限
     *
     * @param ac 请求权限的activity
     * @param permissions 请求权限信息
     * @param callback 权限请求回调
     */
    public void requestPermissions(@NonNull Activity ac, String[] permissions, PermissionCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Looking the fragment up by tag first means each activity reuses one fragment rather
            // than adding a new one per request.
            PermissionFragment permissionFragment = (PermissionFragment) ac.getFragmentManager().findFragmentByTag(fragmentTag);
            if (permissionFragment == null) {
                permissionFragment = new PermissionFragment();
                final android.app.FragmentManager fgManager = ac.getFragmentManager();
                fgManager.beginTransaction().add(permissionFragment, fragmentTag).commitAllowingStateLoss();
                // Runs the pending add at once, so the new fragment is attached before
                // requestPermissions is called on it and later tag lookups find it.
                fgManager.executePendingTransactions();
            }
            permissionFragment.requestPermissions(permissions, callback);
        }else {
            // Below API 23 the callback hears "granted" synchronously, without any check being
            // made.
            callback.onGranted();
        }
    }

    private PermissionHelper() {
    }

    /**
     * 返回单例对象
     *
     * @return {@link PermissionHelper#instance}
     */
    public static PermissionHelper getInstance() {
        // The outer check skips locking once the instance exists; the inner one stops two threads
        // that both saw null from each creating one.
        if (instance == null) {
            synchronized (PermissionHelper.class) {
                if (instance == null) {
                    instance = new PermissionHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 判断权限是否已授予
     *
     * @param context {@link Context}
     * @param permission 权限
     * @return true, 权限已授予 <br>
     * 	              false，权限未授予
     */
    public boolean hasPermission(Context context, @NonNull String permission) {
        // Below API 23 every permission counts as granted; otherwise the check uses this process's
        // pid and uid.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
