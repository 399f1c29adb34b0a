package com.fenterex.lib.moudle.login.view.popview;

import android.os.Bundle;

import com.example.nativeloader.NativeLoader;
import com.fenterex.lib.core.MainPostThread;

class PopupStateCallback implements MainPostThread {
    final AccountPopup.AccountPopupListener callback;
    final AccountPopup popup;
    PopupStateCallback(AccountPopup viewStateLogic, AccountPopup.AccountPopupListener viewEventRelay) {
        this.popup = viewStateLogic;
        this.callback = viewEventRelay;
    }
    @Override
    public void quit() {
        callback.onQuit();
        popup.popupWindow.dismiss();
    }

    public void restoreState(Bundle state) {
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
        callback.onAccountUpdate(state.getString(NativeLoader.decode(new byte[]{
        }, new byte[]{
        })), state.getString(NativeLoader.decode(new byte[]{
        }, new byte[]{
        })), state.getLong(NativeLoader.decode(new byte[]{
        }, new byte[]{
        }), 0));
    }

    public void updatePopup(String uid, String nickName, long lastLogin) {
        callback.onAccountUpdate(uid, nickName, lastLogin);
        popup.popupWindow.update();
    }
}
