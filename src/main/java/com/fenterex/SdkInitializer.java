/*
 * Drives SDK startup as a lazily created singleton. init loads the game configuration into the
 * inherited gameData, sets global flags, builds common request parameters and starts a remote list
 * sync whose ResponseCallback holds this instance and the context. showSplash either shows a
 * splash dialog, passing this instance to its finish listener, or goes straight to tryQuietLogin.
 * tryQuietLogin reports init completion, sets or clears a status, and, if quiet login applies,
 * logs in with stored credentials, the last saved account, or six random digits.
 */
package com.fenterex;

import android.content.Context;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.LSListener;
import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.core.LSCore;
import com.fenterex.lib.model.SDKCommonParams;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.lib.moudle.login.view.LoginRegisterActivity;
import com.fenterex.lib.moudle.login.view.popview.FloatMenuActivity;

import java.util.List;

public class SdkInitializer extends GameDataHolder {
    private static SdkInitializer instance;

    /**
     * Synchronized so overlapping triggers from the splash and the callbacks run one after
     * another, never interleaved.
     */
    final synchronized void tryQuietLogin() {
        initCallback.onComplete();
        // Status is cleared only when both codes are zero; any non-zero value sets it.
        if (StatusCodes.codeThird == 0 && StatusCodes.codeFifth == 0) {
            StatusHandler.onStatusClear();
        }
        else {
            StatusHandler.onStatusSet();
        }
        // Auto login runs only when the config enables it, test mode is off and no user is already
        // logged in.
        if (gameData.isUseQuietLogin() && !SdkGlobals.isTestMode && !LSCore.getInstance().isLogin(CoreData.getInstance().getContext())) {
            String loginAccount = SettingsStore.loadAccount(CoreData.getInstance().getContext());
            String loginPassword = SettingsStore.loadPassword(CoreData.getInstance().getContext());
            // If either stored value is empty, both are replaced from the saved account list,
            // taking its last entry.
            if (loginAccount.isEmpty() || loginPassword.isEmpty()) {
                List<AccountInfo> accountInfos = AccountStore.loadAccounts(CoreData.getInstance().getContext());
                if (accountInfos.size() > 0) {
                    loginAccount = accountInfos.get(accountInfos.size() - 1).getAccount();
                    loginPassword = accountInfos.get(accountInfos.size() - 1).getPassword();
                    // Credentials are written back to settings before the call, so the next start
                    // reads them directly.
                    SettingsStore.saveAccount(CoreData.getInstance().getContext(), loginAccount);
                    SettingsStore.savePassword(CoreData.getInstance().getContext(), loginPassword);
                    LoginManager.getInstance().register(CoreData.getInstance().getContext(), loginAccount, loginPassword, (LoginRegisterActivity) null);
                }
                else {
                    LoginManager loginManager = LoginManager.getInstance();
                    Context context = CoreData.getInstance().getContext();
                    // With no stored accounts, loginThrottled is called with six random digits.
                    loginManager.loginThrottled(context, DeviceHelper.randomDigits(6), (LoginRegisterActivity) null);
                }
            }
            else {
                LoginManager.getInstance().register(CoreData.getInstance().getContext(), loginAccount, loginPassword, (LoginRegisterActivity) null);
            }
        }
    }

    static void showSplash(SdkInitializer initializer) {
        // The splash appears only when config is loaded and its flag equals exactly 1.
        if (gameData != null && gameData.getIsSplashShow() == 1) {
            (new SplashDialog(CoreData.getInstance().getContext())).setListener(new SplashFinishListener(initializer)).show();
        }
        else {
            initializer.tryQuietLogin();
        }

    }

    public static SdkInitializer getInstance() {
        // Double-checked locking: the unsynchronized check skips the lock once the instance
        // exists.
        if (instance == null) {
            synchronized (SdkInitializer.class) {
                if (instance == null) {
                    instance = new SdkInitializer();
                }
            }
        }

        return instance;
    }

    public void init(Context context) {
        FloatMenuActivity.activeMode = 1;
        gameData = GameData.get(context);
        // Only a debug value of 1 enables the flags; any other value disables them.
        FeatureFlags.enabled = gameData.getDebug() == 1;

        GameCore.sdkCommonParams =
                (new SDKCommonParams.Builder())
                .setRefer(GameCore.getRefer(context)).build();
        SdkManager.getInstance().syncRemoteLists(context, new ResponseCallback(this, context));
    }

    static void runQuietLogin(SdkInitializer initializer, LSListener listener) {
        initializer.tryQuietLogin();
    }
}
