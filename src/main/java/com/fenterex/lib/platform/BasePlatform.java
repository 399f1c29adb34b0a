/*
 * Base class for every platform: it implements the SDK's public API and leaves login, payment and
 * init to subclasses. The constructor stores the context, game data and listener, and starts
 * action logging. login hands off to loginPlatform. The two-argument pay submits through
 * OrderPaymentManager, while the three-argument pay hands off to payPlatform. logout clears saved
 * state, then always reports logout and drops the user. Pause, resume and destroy are forwarded to
 * ActionLogImp; the other lifecycle hooks are empty so subclasses can override them.
 */
package com.fenterex.lib.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.ILSApi;
import com.fenterex.lib.LSListener;
import com.fenterex.lib.ad.tracking.ActionLogImp;
import com.fenterex.lib.bean.LSLogActionData;
import com.fenterex.lib.bean.PartnerLoginBean;
import com.fenterex.lib.bean.RoleEvent;
import com.fenterex.lib.http.Callback;
import com.fenterex.lib.model.LSEventData;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.lib.model.order.LSOrder;
import com.fenterex.SettingsStore;
import com.fenterex.ActionDispatcher;
import com.fenterex.AccountInfo;
import com.fenterex.PlaytimeManager;
import com.fenterex.LoginManager;
import com.fenterex.OrderPaymentManager;
import com.example.nativeloader.C0892;

import org.json.JSONObject;

/**
 * <p>Description   : 所有平台类型需要继承实现的基类，实现了SDK对外的接口，需要子类重写部分功能. </p>
 */
public abstract class BasePlatform implements ILSApi {

    /**
     * Static, so it is shared by every instance. It starts empty and is passed unchanged to
     * submitOrder by pay(context, order).
     */
    public static String pdata = "";
    /** 扩展上报data */
    public JSONObject gameInfo = new JSONObject();
    /**
     * Subclasses read this; for example, CorePlatform's exit checks it to decide whether to show
     * the exit dialog.
     */
    public GameData gameData;

    /**
     * Passed to the ActionLogImp lifecycle calls in onDestroy, onPause and onResume, not the
     * context given to each API call.
     */
    public Context context;
    /**
     * Set only by the constructor, because addCallback has an empty body; it must be non-null
     * before exit or logout run.
     */
    public LSListener lsListener;

    /**
     * Called only by the three-argument pay.
     */
    protected abstract void payPlatform(Context context, LSOrder lsOrder, String extension, LSListener lsListener);

    protected abstract void loginPlatform(Context context, LSListener lsListener);

    public abstract void initPlatform(Context context);

    /**
     * 构造器.
     *
     * @param context    上下文.
     * @param gameData   初始化需要的游戏相关数据.
     * @param lsListener 回调监听.
     */
    public BasePlatform(Context context, GameData gameData, LSListener lsListener) {
        this.context = context;
        this.gameData = gameData;
        this.lsListener = lsListener;
        // Starts action logging, which the onPause, onResume and onDestroy methods below continue
        // and end.
        ActionLogImp.onCreate(context);
    }

    /**
     * Empty: calling this, init or addCallback leaves the constructor's context and listener as
     * they are.
     */
    @Override
    public void setContext(Context context) {

    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void init(Activity activity) {

    }

    @Override
    public void addCallback(LSListener lsListener) {

    }

    @Override
    public void login(Context context) {
        // Passes the listener from construction, not one tied to the context argument.
        loginPlatform(context, lsListener);
    }

    /**
     * 第三方合作登录调用。
     *
     * @param context     上下文.
     * @param partnerBean 合作登录信息.
     */
    protected void loginByPartner(Context context, PartnerLoginBean partnerBean) {
        // Delegates with a null callback.
        loginByPartner(context, partnerBean, null);
    }

    protected void loginByPartner(Context context, PartnerLoginBean partnerBean, Callback callback) {
        // partnerBean must be non-null; its JSON form goes in as the user argument and its ptoken
        // as the access token of the real-name check.
        LoginManager.getInstance().checkRealName(context, partnerBean.toJson(), partnerBean.getPtoken(), callback);
    }

    @Deprecated
    protected void loginDataCallBack(Context context, String userId, @Nullable String accessToken, Callback callback) {
        LoginManager.getInstance().checkRealName(context, userId, accessToken, callback);
    }

    @Deprecated
    protected void loginDataCallBack(Context context, String userId, @Nullable String accessToken) {
        LoginManager.getInstance().checkRealName(context, userId, accessToken, null);
    }

    @Override
    public boolean isLogin(Context context) {
        // Counts as logged in only when CoreData holds a user with a non-empty account; logout
        // clears that user, so this returns false afterwards.
        AccountInfo user = CoreData.getInstance().getUser();
        if (user != null && !TextUtils.isEmpty(user.getAccount())) {
            return true;
        }
        return false;
    }

    @Override
    public void pay(Context context, LSOrder order) {
        // Submits with the shared static pdata; the three-argument overload goes to the subclass's
        // payPlatform instead.
        OrderPaymentManager.getInstance().submitOrder(context, order, pdata);
    }

    public void pay(Context context, LSOrder order, String extension) {
        payPlatform(context, order, extension, lsListener);
    }

    @Override
    public void exit(Context context) {
        // Shows the playtime warning with code 1 before the listener's exit callback.
        PlaytimeManager.getInstance().showPlaytimeWarning(1);
        lsListener.exit();
    }

    @Override
    public void logout(Context context) {
        // If any of these steps throws, the rest are skipped and the Throwable is only printed.
        try {
            /** 退出之前要清除的参数 */
            SettingsStore.saveFlag(context, false);
            ActionDispatcher.getInstance().reset();
            LoginManager.getInstance().cancelCallbacks();
            context.sendBroadcast(new Intent(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // In finally, so the listener is told and the user is cleared even when the cleanup
            // above failed.
            lsListener.logout();
            CoreData.getInstance().setUser(null);
        }
    }

    @Override
    public void logAction(Context context, LSLogActionData logData) {
        // Only a RoleEvent changes gameInfo. It is replaced unless the event id is LOG_EID_ROLE
        // with type 1. For example, LOG_EID_ROLE with type 2 does replace it.
        if (logData instanceof RoleEvent) {
            if (logData.getEid() != LSEventData.LOG_EID_ROLE || ((RoleEvent) logData).getType() != 1) {
                gameInfo = ((RoleEvent) logData).toLSEventData().toJSONObject();
            }
        }
    }

    @Override
    public void reportData(JSONObject data) {
        // Replaces the whole object rather than merging keys.
        gameInfo = data;
    }

    @Override
    public void onActivityResult(int i, int i1, Intent intent) {
        /** 渠道可以重写该方法以实现相关渠道逻辑 */
    }

    @Override
    public void onNewIntent(Intent intent) {
        /** 渠道可以重写该方法以实现相关渠道逻辑 */
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strings, int[] ints) {
        /** 渠道可以重写该方法以实现相关渠道逻辑 */
    }

    @Override
    public void onRestart() {
        /** 渠道可以重写该方法以实现相关渠道逻辑 */
    }

    @Override
    public void onStart() {
        /** 渠道可以重写该方法以实现相关渠道逻辑 */
    }

    @Override
    public void onStop() {
        /** 渠道可以重写该方法以实现相关渠道逻辑 */
    }

    @Override
    public void onDestroy() {
        // Cancels pending login callbacks, as logout does.
        ActionLogImp.onDestroy(context);
        LoginManager.getInstance().cancelCallbacks();
    }

    @Override
    public void onPause() {
        ActionLogImp.onPause(context);
    }

    @Override
    public void onResume() {
        ActionLogImp.onResume(context);
    }
}
