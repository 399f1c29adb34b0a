/*
 * Handles a tap on an account popup row. It closes the popup window if there is one, then hands
 * the tapped entry's account, password and login time to the listener given at construction.
 */
package com.fenterex;

import android.view.View;
import android.widget.AdapterView;


public class AccountItemClickListener implements AdapterView.OnItemClickListener {
    final AccountPopup picker;
    final AccountPopup.PopupListener callback;

    AccountItemClickListener(AccountPopup accountPopup, AccountPopup.PopupListener listener) {
        this.picker = accountPopup;
        this.callback = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The popup may have no window, so dismissal is skipped when it is null; the tapped
        // position still indexes picker.accounts.
        if (this.picker.popupWindow != null) {
            this.picker.popupWindow.dismiss();
        }
        this.picker.accounts.get(position).getAccount();
        this.picker.accounts.get(position).getPassword();
        callback.onSelect(this.picker.accounts.get(position).getAccount(), this.picker.accounts.get(position).getPassword(), this.picker.accounts.get(position).getLoginTime());
    }
}
