/*
 * Handler bound to a given Looper that maps message codes to actions on a MessageDialog. Codes 1
 * and 2 disable the dialog's button and dismiss it. Code 1 then either re-checks login or opens
 * the bind-info screen, and code 2 opens the login/register flow. Code 3 submits a bind request
 * using the dialog's title and code, and any other code is ignored.
 */
package com.fenterex.lib.views.weidgets;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenterex.LoginManager;
import com.fenterex.MessageDialog;
import com.fenterex.Navigator;
import com.fenterex.lib.model.ReferResolver;
import com.fenterex.lib.views.activitys.LSBindInfoActivity;

class DialogHandler extends Handler {
        final MessageDialog owner;

        DialogHandler(final MessageDialog owner, final Looper looper) {
                super(looper);
                this.owner = owner;
            }

        public void handleMessage(final Message message) {
                super.handleMessage(message);
                switch (message.what) {
                    default: {
                        return;
                    }
                    case 1: {
                        // contentView can be null, so the button is disabled only when the view
                        // exists.
                        if (this.owner.contentView != null) {
                            this.owner.contentView.button.setEnabled(false);
                        }
                        this.owner.dismiss();
                        // The login state is re-checked only when all three ReferResolver flags
                        // are false; if any one is true, the bind-info activity is started with
                        // true as its second argument.
                        if (!ReferResolver.initDone && !ReferResolver.networkAvailable && !ReferResolver.sdkReady) {
                            LoginManager.getInstance().checkLoginState();
                            return;
                        }
                        this.owner.getContext().startActivity(LSBindInfoActivity.createIntent(this.owner.getContext(), true));
                        return;
                    }
                    case 2: {
                        if (this.owner.contentView != null) {
                            this.owner.contentView.button.setEnabled(false);
                        }
                        this.owner.dismiss();
                        Navigator.openLoginRegister(this.owner.getContext(), 1);
                        return;
                    }
                    case 3: {
                        MessageDialog.submitBindRequest(this.owner, this.owner.getContext(), this.owner.title, this.owner.code);
                    }
                }
            }
    }
