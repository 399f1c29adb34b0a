/*
 * Forwards list events from the account adapter to the PopupListener given to
 * AccountPopup.showPopup and keeps the shared popup window in step.
 */
package com.fenterex;

import android.os.Bundle;

import com.example.nativeloader.NativeLoader;

public class PopupItemHandler implements AccountListListener {
    final AccountPopup popup;
    final AccountPopup.PopupListener callback;

    PopupItemHandler(AccountPopup popup, AccountPopup.PopupListener callback) {
        this.popup = popup;
        this.callback = callback;
    }

    public interface ResultCallback {
        void onResult(boolean success);
    }

    @Override
    public void onFewAccountsLeft() {
        // The listener is told first, then the window closes. popupWindow must already exist,
        // which showPopup ensures before creating this handler.
        this.callback.onDismiss();
        this.popup.popupWindow.dismiss();
    }

    @Override
    public void onAccountClicked(Bundle bundle) {
        bundle.getString(NativeLoader.decodeString(new byte[]{}, new byte[]{}));
        bundle.getString(NativeLoader.decodeString(new byte[]{}, new byte[]{}));
        // If the bundle has no login time, it falls back to 0.
        this.callback.onSelect(bundle.getString(NativeLoader.decodeString(new byte[]{}, new byte[]{})), bundle.getString(NativeLoader.decodeString(new byte[]{}, new byte[]{})), bundle.getLong(NativeLoader.decodeString(new byte[]{}, new byte[]{}), 0L));
    }

    @Override
    public void onAccountReplaced(String account, String password, long loginTime) {
        this.callback.onSelect(account, password, loginTime);
        // update() refreshes the showing window after the selection changes.
        this.popup.popupWindow.update();
    }
}
