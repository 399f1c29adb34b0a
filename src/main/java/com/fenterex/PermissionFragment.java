/*
 * Asks the system for runtime permissions and reports the outcome to a single PermissionCallback.
 * requestPermissions stores the callback and starts the request, and onRequestPermissionsResult
 * sorts the answer into granted and denied.
 */
package com.fenterex;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * 不显示界面的 Fragment，代 PermissionHelper 向系统申请权限并把结果交给回调。
 */
public class PermissionFragment extends Fragment {
    private static final int REQUEST_CODE = 0x4C53;
    private PermissionHelper.PermissionCallback callback;

    public void requestPermissions(String[] permissions, PermissionHelper.PermissionCallback callback) {
        this.callback = callback;
        // The system request call exists only from API 23 (M) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, REQUEST_CODE);
        }
    }

    /**
     * 全部授予回调 onGranted，否则把被拒绝的权限交给 onDenied。
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Answers with another request code, or arriving after the callback was used, are ignored.
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // The callback is cleared before it runs. A callback that starts a new request therefore
        // keeps its new callback, and a repeated answer is not delivered twice.
        PermissionHelper.PermissionCallback cb = callback;
        callback = null;
        if (denied.isEmpty()) {
            cb.onGranted();
        } else {
            cb.onDenied(denied.toArray(new String[0]));
        }
    }
}
