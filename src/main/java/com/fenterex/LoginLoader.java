/*
 * Drives a login/register activity: showLoading lazily builds one progress dialog and reuses it,
 * and updateState switches the activity to the stored page.
 */
package com.fenterex;

import com.fenterex.lib.moudle.login.view.LoginRegisterActivity;
import com.fenterex.lib.views.weidgets.ProgressWebDialog;

public class LoginLoader {
    private final LoginRegisterActivity activity;
    /**
     * Defaults to 4, so calling updateState before setState switches to page 4.
     */
    private int state = 4;
    private ProgressWebDialog dialog;

    public LoginLoader(LoginRegisterActivity activity) {
        this.activity = activity;
    }

    public void showLoading() {
        if (this.dialog == null) {
            this.dialog = new ProgressWebDialog(this.activity);
        }

        this.dialog.show();
    }

    public void updateState() {
        this.activity.switchPage(this.state, 0);
    }

    public void setState(int state) {
        this.state = state;
    }
}
