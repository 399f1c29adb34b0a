/*
 * Forwards account-list events to an AccountPopup.PopupListener. When few accounts remain, it
 * notifies the listener and then dismisses the popup window. A clicked account's values are read
 * from the Bundle and passed to onSelect. A replaced account is passed straight to onSelect, after
 * which the popup window is refreshed with update().
 */
package com.fenterex.lib.moudle.login.view.popview;

import android.os.Bundle;

import com.example.nativeloader.NativeLoader;
import com.fenterex.AccountPopup;
import com.fenterex.AccountListListener;

class PopupStateCallback implements AccountListListener {
    final AccountPopup.PopupListener callback;
    final AccountPopup popup;
    PopupStateCallback(AccountPopup popup, AccountPopup.PopupListener callback) {
        this.popup = popup;
        this.callback = callback;
    }
    @Override
    public void onFewAccountsLeft() {
        callback.onDismiss();
        popup.popupWindow.dismiss();
    }

    public void onAccountClicked(Bundle state) {
        NativeLoader.decode(new byte[]{
        }, new byte[]{
        });
        String name = state.getString(NativeLoader.decode(new byte[]{
        }, new byte[]{
        }));
        NativeLoader.decode(new byte[]{
        }, new byte[]{
        });
        String alias = state.getString(NativeLoader.decode(new byte[]{
        }, new byte[]{
        }));
        // Passes two strings and a long read from the bundle; the long defaults to 0 when its key
        // is absent.
        callback.onSelect(state.getString(NativeLoader.decode(new byte[]{
        }, new byte[]{
        })), state.getString(NativeLoader.decode(new byte[]{
        }, new byte[]{
        })), state.getLong(NativeLoader.decode(new byte[]{
        }, new byte[]{
        }), 0));
    }

    public void onAccountReplaced(String account, String password, long loginTime) {
        callback.onSelect(account, password, loginTime);
        popup.popupWindow.update();
    }
}
