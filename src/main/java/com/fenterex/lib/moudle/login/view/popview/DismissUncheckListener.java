package com.fenterex.lib.moudle.login.view.popview;

import android.widget.CheckBox;
import android.widget.PopupWindow;

class DismissUncheckListener implements PopupWindow.OnDismissListener {
    final CheckBox checkBox;
    DismissUncheckListener(AccountPopup viewStateLogic, CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    @Override
    public void onDismiss() {
        if (checkBox != null){
            checkBox.setChecked(false);
        }
    }
}
