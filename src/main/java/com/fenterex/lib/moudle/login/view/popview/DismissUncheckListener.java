/*
 * Clears the given checkbox each time the popup window it is attached to closes; the popup passed
 * to the constructor is not kept, only the checkbox, and a null checkbox makes dismissal a no-op.
 */
package com.fenterex.lib.moudle.login.view.popview;

import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.fenterex.AccountPopup;

public class DismissUncheckListener implements PopupWindow.OnDismissListener {
    final CheckBox checkBox;
    public DismissUncheckListener(AccountPopup popup, CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    @Override
    public void onDismiss() {
        if (checkBox != null){
            checkBox.setChecked(false);
        }
    }
}
