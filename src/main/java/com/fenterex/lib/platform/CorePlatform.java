/*
 * Default platform. Login reuses saved credentials: when a current account and password are
 * stored, a stored flag chooses between the auto-login dialog and login page mode 1. Otherwise the
 * newest saved account becomes current and is logged in, or login page mode 4 opens when none
 * exist. Init only reports success. Exit shows a dialog unless the game data opts out.
 */
package com.fenterex.lib.platform;

import android.content.Context;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.LSListener;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.lib.model.order.LSOrder;
import com.fenterex.lib.utils.Logger;
import com.fenterex.SettingsStore;
import com.fenterex.AccountInfo;
import com.fenterex.LoginManager;
import com.fenterex.Navigator;
import com.fenterex.SdkGlobals;
import com.fenterex.AccountStore;
import com.fenterex.PrefsHelper;
import com.fenterex.ExitDialogHelper;
import com.example.nativeloader.C0892;

import java.util.List;

/**
 * <p>Description   : 默认以及自有平台. </p>
 */
public class CorePlatform extends BasePlatform {

    private static final String TAG = C0892.oOoOo00Oo0Oo(new byte[]{ }, new byte[]{ });

    /**
     * 构造器.
     *
     * @param context    上下文
     * @param gameData   gamedata
     * @param lsListener listener
     */
    public CorePlatform(Context context, GameData gameData, LSListener lsListener) {
        super(context, gameData, lsListener);
    }

    /**
     * 有已保存的账号时直接登录，否则打开登录注册页面.
     *
     * @param context 上下文
     */
    @Override
    protected void loginPlatform(Context context, LSListener lsListener) {
        LoginManager loginManager = LoginManager.getInstance();
        // Test mode skips all stored-credential logic and reports code -1 through CoreData's
        // listener, not the lsListener argument.
        if (!SdkGlobals.isTestMode) {
            String account = SettingsStore.loadAccount(context);
            String psd = SettingsStore.loadPassword(context);
            // Both values must be non-empty; if either is empty, the list branch runs and
            // overwrites both.
            if (!"".equals(account) && !"".equals(psd)) {
                boolean getFlag = PrefsHelper.getBoolean(context, C0892.oOoOo00Oo0Oo(new byte[]{ }, new byte[]{ }), false);
                // The flag defaults to false, which opens login page mode 1 with no auto-login.
                if (getFlag) {
                    loginManager.showDialog(context, account, psd);
                } else {
                    Navigator.openLoginRegister(context, 1);
                }
            } else {
                // 取最近保存的账号
                List<AccountInfo> list = AccountStore.loadAccounts(context);
                // The last entry is taken as the most recent. It is saved as current, so the next
                // call takes the first branch.
                if (list.size() > 0) {
                    account = list.get(list.size() - 1).getAccount();
                    psd = list.get(list.size() - 1).getPassword();
                    SettingsStore.saveAccount(context, account);
                    SettingsStore.savePassword(context, psd);
                    loginManager.showDialog(context, account, psd);
                } else {
                    Navigator.openLoginRegister(context, 4);
                }
            }

        } else {
            CoreData.getInstance().getListener().login(-1, C0892.oOoOo00Oo0Oo(new byte[]{ }, new byte[]{ }));
        }
    }

    /**
     * 只回调初始化结果.
     *
     * @param context 上下文.
     */
    @Override
    public void initPlatform(Context context) {
        // Reports code 0 with no further setup.
        lsListener.init(0, C0892.oOoOo00Oo0Oo(new byte[]{ }, new byte[]{ }));
    }

    /**
     * Empty, so the three-argument pay does nothing on this platform.
     */
    @Override
    protected void payPlatform(Context context, LSOrder lsOrder, String extension, LSListener lsListener) {
    }

    @Override
    public void pay(Context context, LSOrder order) {
        super.pay(context, order);
    }

    /**
     * Public route to the base exit (playtime warning, then listener exit) that skips the dialog
     * in exit below.
     */
    public void superExit(Context context) {
        super.exit(context);
    }

    @Override
    public void exit(Context context) {
        Logger.i(C0892.oOoOo00Oo0Oo(new byte[]{ }, new byte[]{ }));
        // When true, exits at once; otherwise the exit dialog is shown.
        if (gameData.isDoNotShowExit()) {
            superExit(context);
        } else {
            ExitDialogHelper.getInstance().showExitDialog(context);
        }
    }
}
