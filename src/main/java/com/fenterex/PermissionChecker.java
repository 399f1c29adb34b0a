/*
 * Lists the permissions the app's manifest requests that PermissionHelper reports as not held, in
 * manifest order.
 */
package com.fenterex;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查应用在清单中申请的权限，返回其中尚未授予的。
 */
public class PermissionChecker {

    public static List<String> check(Context context) {
        List<String> missing = new ArrayList<>();
        try {
            // GET_PERMISSIONS is needed for requestedPermissions to be filled. It stays null when
            // the manifest requests none, which yields an empty list.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    if (!PermissionHelper.getInstance().hasPermission(context, permission)) {
                        missing.add(permission);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package can't be found, the empty list is returned.
            e.printStackTrace();
        }
        return missing;
    }
}
