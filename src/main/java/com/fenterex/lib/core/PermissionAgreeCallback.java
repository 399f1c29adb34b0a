/*
 * Reacts to the permission tips dialog: on agreement it requests the listed permissions, and on
 * refusal it starts the SDK at once. Each route that starts the SDK also stores false under one
 * preference key.
 */
package com.fenterex.lib.core;

import com.fenterex.PermissionHelper;
import com.fenterex.PrefsHelper;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.views.weidgets.PermissionsRequestTipsDialog;
import com.example.nativeloader.NativeLoader;

import java.util.List;

class PermissionAgreeCallback implements PermissionsRequestTipsDialog.Callback {

    final GameCore core;
    /**
     * Raw list whose elements must be Strings, since toArray into a String[] throws
     * ArrayStoreException otherwise.
     */
    final List permissions;

    PermissionAgreeCallback(GameCore core, List permissions) {
        this.core = core;
        this.permissions = permissions;
    }

    @Override
    public void onAgreed() {
        PermissionHelper.getInstance().requestPermissions(CoreData.getInstance().getActivity(), (String[]) permissions.toArray(new String[0]), new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                core.startSdk();
                PrefsHelper.putBoolean(CoreData.getInstance().getContext(), NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), false);
            }

            @Override
            public void onDenied(String[] permissions) {
                // When the denied array is non-empty, the SDK still starts through onGranted(); an
                // empty array leaves the SDK unstarted.
                if (permissions.length != 0) {
                    onGranted();
                }
            }
        });
    }

    @Override
    public void onDenied() {
        core.startSdk();
        PrefsHelper.putBoolean(CoreData.getInstance().getContext(), NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), false);
    }
}
