package com.fenterex.lib.views.weidgets;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenterex.LoginManager;
import com.fenterex.Navigator;
import com.fenterex.lib.model.ReferResolver;
import com.fenterex.lib.views.activitys.LSBindInfoActivity;

class DialogHandler extends Handler {
        final WindowSlideAnimator owner;

        DialogHandler(final WindowSlideAnimator owner, final Looper looper) {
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
                        if (WindowSlideAnimator.getLoadingView(this.owner) != null) {
                            WindowSlideAnimator.getLoadingView(this.owner).messageView.setEnabled(false);
                        }
                        ((Dialog) (Object) this.owner).dismiss();
                        if (!ReferResolver.initDone && !ReferResolver.networkAvailable && !ReferResolver.sdkReady) {
                            LoginManager.getInstance().checkLoginState();
                            return;
                        }
                        ((Dialog) (Object) this.owner).getContext().startActivity(LSBindInfoActivity.createIntent(((Dialog) (Object) this.owner).getContext(), true));
                        return;
                    }
                    case 2: {
                        if (WindowSlideAnimator.getLoadingView(this.owner) != null) {
                            WindowSlideAnimator.getLoadingView(this.owner).messageView.setEnabled(false);
                        }
                        ((Dialog) (Object) this.owner).dismiss();
                        Navigator.openLoginRegister(((Dialog) (Object) this.owner).getContext(), 1);
                        return;
                    }
                    case 3: {
                        WindowSlideAnimator.showLoading(this.owner, ((Dialog) (Object) this.owner).getContext(), WindowSlideAnimator.getMessage(this.owner), WindowSlideAnimator.getIconUrl(this.owner));
                    }
                }
            }
    }
