/*
 * Process-wide holder of the SDK's shared state, created lazily by getInstance and read by other
 * SDK classes through its getters. Context and activity stay null until refreshSDKActivity is
 * first called, so getContext and getNetworkType depend on that call having happened. The fields
 * are plain setters and getters with no locking; only creation of the instance is guarded.
 */
package com.fenterex.lib;

import android.app.Activity;
import android.content.Context;

import com.fenterex.AccountInfo;
import com.fenterex.NetworkType;
import com.fenterex.lib.core.IconCallback;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.lib.model.order.LSOrder;

/**
 * SDK 的共享状态：当前界面、游戏回调、登录用户、订单、游戏配置与悬浮图标回调。
 */
public class CoreData {

    /**
     * volatile so that a thread which sees a non-null instance also sees it fully constructed
     * under the double-checked lock.
     */
    private static volatile CoreData instance;

    private Context context;
    private Activity activity;
    private LSListener listener;
    private AccountInfo user;
    private LSOrder order;
    private GameData gameData;
    private IconCallback iconCallback;

    private CoreData() {
    }

    public static CoreData getInstance() {
        // The unsynchronised check keeps later calls lock-free; the second check inside the lock
        // stops two racing threads from each creating an instance.
        if (instance == null) {
            synchronized (CoreData.class) {
                if (instance == null) {
                    instance = new CoreData();
                }
            }
        }
        return instance;
    }

    /** 游戏传入的当前界面；SDK 的对话框都挂在它上面。 */
    public void refreshSDKActivity(Activity activity) {
        this.activity = activity;
        // Context always points to the same object as activity; no other method sets it.
        this.context = activity;
    }

    public Context getContext() {
        return context;
    }

    public Activity getActivity() {
        return activity;
    }

    public LSListener getListener() {
        return listener;
    }

    public void setListener(LSListener listener) {
        this.listener = listener;
    }

    public AccountInfo getUser() {
        return user;
    }

    public void setUser(AccountInfo user) {
        this.user = user;
    }

    public void setOrder(LSOrder order) {
        this.order = order;
    }

    public GameData getGameData() {
        return gameData;
    }

    /** 尚未读取时从游戏的配置文件读取（GameData.get 会回填到这里）。 */
    public GameData getGameData(Context context) {
        if (gameData == null) {
            return GameData.get(context);
        }
        return gameData;
    }

    public void setGameData(GameData gameData) {
        this.gameData = gameData;
    }

    public void setIconCallback(IconCallback iconCallback) {
        this.iconCallback = iconCallback;
    }

    public IconCallback getIconCallback() {
        return iconCallback;
    }

    public String getNetworkType() {
        return NetworkType.getNetworkType(context);
    }
}
