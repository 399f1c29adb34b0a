/*
 * Shows a login screen for one saved account and passes its button clicks to a
 * SavedAccountPresenter. initView finds the child views by IDs looked up at runtime. It then fills
 * in the account, password and last-login text from the stored current account, or from the last
 * entry of the saved account list if there is no stored account. initData sets one shared click
 * listener on the close, expand, login and register controls. It uses the views that initView
 * assigns, so it needs initView to have run first, and setPresenter must be called before any
 * click reaches the presenter.
 */
package com.fenterex.lib.moudle.login.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.nativeloader.NativeLoader;
import com.fenterex.AccountInfo;
import com.fenterex.AccountPopup;
import com.fenterex.BaseLayout;
import com.fenterex.SavedAccountPresenter;
import com.fenterex.SettingsStore;
import com.fenterex.AccountStore;
import com.fenterex.DeviceHelper;
import com.fenterex.lib.utils.ResourceHelper;

import java.util.ArrayList;

public class AccountLoginView extends BaseLayout {

    /**
     * Receives every user action from this view and stays null until setPresenter is called.
     */
    private SavedAccountPresenter presenter;

    private View accountAnchor;
    private View closeButton;
    private CheckBox accountExpandBox;

    private TextView accountText;
    private TextView loginTimeText;

    /**
     * Holds the credentials that the login button sends. They stay null when there is neither a
     * stored account nor a saved record, unless showAccount or a popup selection sets them.
     */
    private String account;
    private String password;

    private TextView registerText;
    private TextView loginButton;

    public AccountLoginView(Context context) {
        super(context, NativeLoader.decode(new byte[]{}, new byte[]{}));
    }

    public void setPresenter(SavedAccountPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void initData() {

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Ignore clicks while the view is still animating
                Animation animation = getAnimation();
                // A click that arrives while an animation is still running is dropped, so no
                // action fires during a transition.
                if (animation != null && !animation.hasEnded()) {
                    return;
                }

                if (v == closeButton) {
                    presenter.close();
                } else if (v == accountExpandBox) {
                    // The popup is anchored to accountAnchor. Picking an entry replaces the shown
                    // account, the held credentials and the relative login time.
                    presenter.showAccountPopup(accountAnchor, accountExpandBox, new AccountPopup.PopupListener() {
                        @Override
                        public void onDismiss() {
                            accountExpandBox.setVisibility(INVISIBLE);
                        }

                        @Override
                        public void onSelect(String account, String password, long loginTime) {
                            accountText.setText(account);
                            AccountLoginView.this.account = account;
                            AccountLoginView.this.password = password;
                            loginTimeText.setText(DeviceHelper.formatTimeAgo(context, loginTime));
                        }
                    });
                } else if (v == loginButton) {
                    // Sends whatever credentials are held at the moment, which may still be null.
                    presenter.login(account, password);
                } else if (v == registerText) {
                    presenter.register();
                }

            }
        };

        closeButton.setOnClickListener(onClickListener);
        accountExpandBox.setOnClickListener(onClickListener);
        loginButton.setOnClickListener(onClickListener);
        registerText.setOnClickListener(onClickListener);
    }

    @Override
    public void initView(Context context) {
        // Each view ID is looked up by name through ResourceHelper, not taken from a compiled
        // constant.
        int accountAnchorID = ResourceHelper.getLookupId(getContext(), NativeLoader.decode(new byte[]{}, new byte[]{}));
        accountAnchor = findViewById(accountAnchorID);

        int closeButtonID = ResourceHelper.getLookupId(getContext(), NativeLoader.decode(new byte[]{}, new byte[]{}));
        closeButton = findViewById(closeButtonID);

        int accountExpandBoxID = ResourceHelper.getLookupId(getContext(), NativeLoader.decode(new byte[]{}, new byte[]{}));
        accountExpandBox = findViewById(accountExpandBoxID);

        int accountTextID = ResourceHelper.getLookupId(getContext(), NativeLoader.decode(new byte[]{}, new byte[]{}));
        accountText = findViewById(accountTextID);

        int loginTimeTextID = ResourceHelper.getLookupId(getContext(), NativeLoader.decode(new byte[]{}, new byte[]{}));
        loginTimeText = findViewById(loginTimeTextID);

        int registerTextID = ResourceHelper.getLookupId(getContext(), NativeLoader.decode(new byte[]{}, new byte[]{}));
        registerText = findViewById(registerTextID);

        int loginButtonID = ResourceHelper.getLookupId(getContext(), NativeLoader.decode(new byte[]{}, new byte[]{}));
        loginButton = findViewById(loginButtonID);

        String account = SettingsStore.loadAccount(this.context);
        String password = SettingsStore.loadPassword(this.context);

        ArrayList<AccountInfo> recordModels = (ArrayList) AccountStore.loadAccounts(this.context);

        // With zero or one saved account there is nothing to choose from, so the expand box is
        // hidden. For example, a size of 1 hides it and a size of 2 leaves it visible.
        if (recordModels.size() < 2) {
            accountExpandBox.setVisibility(INVISIBLE);
        }

        // The stored account is used only when both its name and its password are non-empty.
        if (!account.equals("") && !"".equals(password)) {
            accountText.setText(account);
            this.account = account;
            this.password = password;

            // The login time is read under a key made of a prefix plus the account name, and is 0
            // when that key is absent.
            long time = SettingsStore.getLong(this.context, NativeLoader.decode(new byte[]{}, new byte[]{}) + account, 0L);
            loginTimeText.setText(DeviceHelper.formatTimeAgo(this.context, time));
        } else if (recordModels.size() > 0) {
            // The fallback takes the last record in the list and uses its account, password and
            // login time.
            AccountInfo record = recordModels.get(recordModels.size() - 1);
            this.account = record.getAccount();
            accountText.setText(this.account);
            this.password = record.getPassword();
            loginTimeText.setText(DeviceHelper.formatTimeAgo(this.context, record.getLoginTime()));
        }
    }

    /**
     * Updates the shown account and the held credentials but leaves loginTimeText unchanged.
     */
    public void showAccount(String account, String password) {
        accountText.setText(account);
        this.account = account;
        this.password = password;
    }
}
