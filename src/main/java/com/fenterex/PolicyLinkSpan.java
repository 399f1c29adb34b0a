/*
 * A clickable text span inside an AgreementDialog reports clicks to that dialog's listener and
 * draws its link in a resource color. The nested types handle the follow-up work of a login SDK. A
 * Handler and two confirm listeners act on anti-addiction dialogs, and several Callback types
 * process server replies. Most reply callbacks pass the reply to
 * ResponseValidator.handleLoginResponse first. On success they either open the bind-info screen or
 * ask LoginManager to check login state again, depending on three static ReferResolver flags.
 * Shared state sits in the CoreData and LoginManager singletons, which must be set up before any
 * of these callbacks or listeners run.
 */
package com.fenterex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.view.View;

import com.example.nativeloader.NativeLoader;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.ad.tracking.ActionLogImp;
import com.fenterex.lib.http.Callback;
import com.fenterex.lib.model.ReferResolver;
import com.fenterex.lib.moudle.login.view.LoginRegisterActivity;
import com.fenterex.DeviceHelper;
import com.fenterex.lib.utils.ToastUtil;
import com.fenterex.lib.views.activitys.LSBindInfoActivity;
import com.fenterex.lib.views.weidgets.AntiAddictionDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.Iterator;

/**
 * 协议链接点击：通知所属弹窗的监听器
 */
public class PolicyLinkSpan extends ClickableSpan {
    /**
     * This is the dialog whose listener receives clicks and whose context supplies the link color.
     * It must be non-null before the span is clicked or drawn.
     */
    final AgreementDialog owner;
    PolicyLinkSpan(AgreementDialog owner) {
        this.owner = owner;
    }


    @Override
    public void onClick(@NonNull View widget) {
        // Reports choice 0 to the owning dialog's listener whatever view was clicked. The span
        // keeps no record of the click.
        owner.listener.onChoose(0);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // The color is looked up by a name from NativeLoader.decode and resolved against the
        // owner's context each time the span is drawn.
        ds.setColor(ResourceUtils.getColor(owner.getContext(), 
                NativeLoader.decode(new byte[]{}, new byte[]{})));
        // A transparent background keeps any highlight from showing behind the link text.
        ds.bgColor = Color.TRANSPARENT;
    }

    // ========== 内部回调/Handler类 ==========

    /**
     * 防沉迷弹窗处理器
     */
    static class AntiAddictionHandler extends Handler {
        /**
         * Messages are handled on the looper passed in, so the notice dialog is built on that
         * looper's thread.
         */
        AntiAddictionHandler(PolicyLinkSpan outer, Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only message code 2 shows the notice. It also needs CoreData to hold a current
            // activity that is not finishing; otherwise the message has no effect here.
            if (msg.what == 2 && CoreData.getInstance().getActivity() != null) {
                if (!CoreData.getInstance().getActivity().isFinishing()) {
                    AntiAddictionDialog.create(CoreData.getInstance().getActivity())
                            .withType(AntiAddictionDialog.Type.NOTICE)
                            .withCallback(new AntiAddictionDialog.OnConfirmListener() {
                                @Override
                                public void onConfirm(AntiAddictionDialog dialog) {
                                    dialog.dismiss();
                                    // The property defaults to an empty string. Its hash of 0
                                    // matches neither case below, so a missing property ends in
                                    // logout.
                                    String userType = CoreData.getInstance().getGameData().getProperty(
                                            NativeLoader.decode(new byte[]{}, new byte[]{}), "");

                                    // The hash test only chooses which decoded value to compare
                                    // against. method becomes 0 or 1 only when equals also
                                    // matches, otherwise it is -1.
                                    int last_char = userType.hashCode();
                                    int method;
                                    if (last_char != 49) {
                                        if (last_char == 50 && userType.equals(NativeLoader.decode(new byte[]{}, new byte[]{}))) {
                                            method = 1;
                                        } else {
                                            method = -1;
                                        }
                                    } else {
                                        if (userType.equals(NativeLoader.decode(new byte[]{}, new byte[]{}))) {
                                            method = 0;
                                        } else {
                                            method = -1;
                                        }
                                    }

                                    // When method is 0 the listener's exit is called. When it is
                                    // 1, every tracked activity and the current one are finished
                                    // and the process ends. Any other value calls logout.
                                    if (method != 0) {
                                        if (method != 1) {
                                            CoreData.getInstance().getListener().logout();
                                        } else {
                                            Iterator<Activity> it = DeviceHelper.getActivityList().iterator();

                                            while(it.hasNext()) {
                                                Activity activity = (Activity)it.next();
                                                activity.finish();
                                            }

                                            if (CoreData.getInstance().getActivity() != null) {
                                                if (!CoreData.getInstance().getActivity().isFinishing()) {
                                                    CoreData.getInstance().getActivity().finish();
                                                }
                                            }

                                            // System.exit ends the process at once, so nothing
                                            // after this call in the listener runs.
                                            System.exit(0);
                                        }
                                    } else {
                                        CoreData.getInstance().getListener().exit();
                                    }

                                }
                            }).show();
                }
            }

        }
    }

    /**
     * 注册结果回调
     */
    static class RegisterCheckCallback implements Callback {
        final PolicyLinkSpan link;
        final LoginRegisterActivity activity;
        final String account;
        final String password;
        /**
         * Keeps the registering activity and the credentials that ResponseValidator needs when the
         * reply arrives.
         */
        RegisterCheckCallback(PolicyLinkSpan link, LoginRegisterActivity activity, String account, String password) {
            this.link = link;
            this.activity = activity;
            this.account = account;
            this.password = password;
        }

        @Override
        public void callback(String result) {
            try {
                // Passing the account, the password and true has the validator treat the reply as
                // a registration. The steps below run only when it returns true.
                if (ResponseValidator.handleLoginResponse(this.activity, result, this.account, this.password, true)) {
                    ActionLogImp.logRegister(this.activity, NativeLoader.decode(new byte[]{}, new byte[]{}));
                    this.activity.finish();
                    // When none of the three ReferResolver flags is set, the login state is
                    // checked again. If any one is set, the bind-info screen opens from the
                    // activity just finished.
                    if (!ReferResolver.initDone && !ReferResolver.networkAvailable && !ReferResolver.sdkReady) {
                        LoginManager.getInstance().checkLoginState();
                    } else {
                        this.activity.startActivity(LSBindInfoActivity.createIntent(this.activity, true));
                    }
                }
            } catch (Exception ex) {
                // Any exception from validation or the follow-up steps only shows a toast here.
                // The game listener is not told.
                ToastUtil.mctoast(this.activity, NativeLoader.decode(new byte[]{}, new byte[]{}));
            }

        }
    }

    /**
     * 登录结果回调
     */
    static class LoginCheckCallback implements Callback {
        final PolicyLinkSpan link;
        final Context context;
        final Callback wrappedCallback;
        LoginCheckCallback(PolicyLinkSpan link, Context context, Callback wrappedCallback) {
            this.link = link;
            this.context = context;
            this.wrappedCallback = wrappedCallback;
        }

        @Override
        public void callback(String result) {
            try {
                // Null credentials with false make this a plain login check. Its routing matches
                // the registration flow but finishes no activity.
                if (ResponseValidator.handleLoginResponse(context, result, (String)null, (String)null, false)) {
                    if (ReferResolver.initDone || ReferResolver.networkAvailable || ReferResolver.sdkReady) {
                        context.startActivity(LSBindInfoActivity.createIntent(context, true));
                    } else {
                        LoginManager.getInstance().checkLoginState();
                    }
                } else {
                    // A rejected reply is parsed again so that one of its string fields goes to
                    // the game listener with code -1. If that field is missing, getString throws
                    // and control moves to the catch.
                    JSONObject json = new JSONObject(result);
                    CoreData.getInstance().getListener().login(-1, json.getString(
                            NativeLoader.decode(new byte[]{}, new byte[]{})));
                }
            } catch (Exception ex) {
                ToastUtil.mctoast(context, NativeLoader.decode(new byte[]{}, new byte[]{}));
                // Code -2 marks an exception and passes along its message, which may be null.
                CoreData.getInstance().getListener().login(-2, ex.getMessage());
            }

            // The wrapped callback receives the raw reply after the handling above, including when
            // that handling threw and was caught.
            if (wrappedCallback != null) {
                wrappedCallback.callback(result);
            }

        }
    }

    /**
     * 账号状态查询回调：按返回的状态选择后续登录方式
     */
    static class AccountCheckCallback implements Callback {
        final PolicyLinkSpan link;
        final LoginRegisterActivity activity;
        final String account;
        final Callback wrappedCallback;
        AccountCheckCallback(PolicyLinkSpan link, LoginRegisterActivity activity, String account, Callback wrappedCallback) {
            this.link = link;
            this.activity = activity;
            this.account = account;
            this.wrappedCallback = wrappedCallback;
        }

        @Override
        public void callback(String result) {
            try {
                JSONObject json = new JSONObject(result);
                // A missing state yields -1, so only an explicit 0 leads to any follow-up login.
                int state = json.optInt(NativeLoader.decode(new byte[]{}, new byte[]{}), -1);
                if (state == 0) {
                    JSONObject data = json.optJSONObject(NativeLoader.decode(new byte[]{}, new byte[]{}));
                    // real_name stays 0 when the data object is absent, which sends the flow to
                    // the verification path.
                    int real_name = 0;
                    if (data != null) {
                        real_name = data.optInt(NativeLoader.decode(new byte[]{}, new byte[]{}));
                    }

                    if (real_name == 1) {
                        // data is non-null here, because real_name can be 1 only when data exists.
                        // If the field read from it is missing, getString throws a JSONException,
                        // which the catch below swallows.
                        LoginManager.getInstance().register(activity, account, data.getString(NativeLoader.decode(new byte[]{}, new byte[]{})), activity);
                    } else {
                        // Any other flag value goes to verifyAndLogin with a value freshly
                        // produced by DeviceHelper.randomDigits.
                        LoginManager.getInstance().verifyAndLogin(activity, account, DeviceHelper.randomDigits(6));
                    }
                }
            } catch (JSONException ex) {
                // 静默
            }

            // Also reached after a JSONException, so the wrapped callback still sees replies that
            // failed to parse.
            if (wrappedCallback != null) {
                wrappedCallback.callback(result);
            }


        }
    }

    /**
     * 登录回调，先通过反射把返回数据中的字段交给指定类处理
     */
    static class LoginReflectCallback implements Callback {
        final PolicyLinkSpan link;
        final Context context;
        final String account;
        final String password;
        final LoginRegisterActivity activity;
        LoginReflectCallback(PolicyLinkSpan link, Context context, String account, String password, LoginRegisterActivity activity) {
            this.link = link;
            this.context = context;
            this.account = account;
            this.password = password;
            this.activity = activity;
        }

        @Override
        public void callback(String result) {
            try {
                // Loads a class named by a Base64-decoded string and invokes a static method on it
                // that takes one String, passing a field of a nested reply object. Any failure is
                // ignored, so the login handling below always runs.
                Class<?> clazz = Class.forName(new String(Base64.decode(NativeLoader.decode(new byte[]{}, new byte[]{}), 0)));
                Method method = clazz.getMethod(NativeLoader.decode(new byte[]{}, new byte[]{}), String.class);
                JSONObject init = new JSONObject(result).getJSONObject(NativeLoader.decode(new byte[]{}, new byte[]{}));
                method.invoke(null, init.optString(NativeLoader.decode(new byte[]{}, new byte[]{})));
            } catch (Exception ex) {
                // 反射失败静默
            }

            try {
                // Validates the reply as a login with the stored credentials. On success any given
                // activity is finished before routing.
                if (ResponseValidator.handleLoginResponse(context, result, this.account, this.password, false)) {
                    if (activity != null) {
                        this.activity.finish();
                    }

                    // Routes the same way as LoginCheckCallback: if any ReferResolver flag is set
                    // the bind-info screen opens, otherwise the login state is checked again.
                    if (ReferResolver.initDone || ReferResolver.networkAvailable || ReferResolver.sdkReady) {
                        context.startActivity(LSBindInfoActivity.createIntent(context, true));
                    } else {
                        LoginManager.getInstance().checkLoginState();
                    }
                }
            } catch (Exception ex) {
                // A failure during validation or routing only shows a toast.
                ToastUtil.mctoast(context, NativeLoader.decode(new byte[]{}, new byte[]{}));
            }

        }
    }

    /**
     * 注册回调，先通过反射把返回数据中的字段交给指定类处理
     */
    static class RegisterReflectCallback implements Callback {
        final PolicyLinkSpan link;
        final Context context;
        final String password;
        final LoginRegisterActivity activity;
        RegisterReflectCallback(PolicyLinkSpan link, Context context, String password, LoginRegisterActivity activity) {
            this.link = link;
            this.context = context;
            this.password = password;
            this.activity = activity;
        }

        @Override
        public void callback(String result) {
            try {
                // This is the same reflective step as in the login callback. It runs before
                // validation, so a failure here never blocks the registration handling.
                Class<?> clazz = Class.forName(new String(Base64.decode(NativeLoader.decode(new byte[]{}, new byte[]{}), 0)));
                Method method = clazz.getMethod(NativeLoader.decode(new byte[]{}, new byte[]{}), String.class);
                JSONObject init = new JSONObject(result).getJSONObject(NativeLoader.decode(new byte[]{}, new byte[]{}));
                method.invoke(null, init.optString(NativeLoader.decode(new byte[]{}, new byte[]{})));
            } catch (Exception ex) {
                // 反射失败静默
            }

            try {
                // No account is passed, only the password, with the registration flag set.
                if (ResponseValidator.handleLoginResponse(context, result, null, this.password, true)) {
                    if (activity != null) {
                        // With an activity, the user stays in that screen and switchPage(3, 0)
                        // runs. Without one, routing follows the ReferResolver flags, and the bind
                        // screen starts from CoreData's context instead of the stored one.
                        this.activity.switchPage(3, 0);
                    } else if (!ReferResolver.initDone && !ReferResolver.networkAvailable && !ReferResolver.sdkReady) {
                        LoginManager.getInstance().checkLoginState();
                    } else {
                        CoreData.getInstance().getContext().startActivity(
                                LSBindInfoActivity.createIntent(CoreData.getInstance().getContext(), true));
                    }

                    // Logging the registration and resetting lastRequestTime both happen only
                    // after validation succeeds and routing has run.
                    ActionLogImp.logRegister(context, NativeLoader.decode(new byte[]{}, new byte[]{}));
                    LoginManager.getInstance().lastRequestTime = 0L;
                }
            } catch (Exception ex) {
                ToastUtil.mctoast(context, NativeLoader.decode(new byte[]{}, new byte[]{}));
            }

        }
    }

    /**
     * 防沉迷弹窗确认：提交待处理的绑定信息后关闭弹窗
     */
    static class AntiAddictionRedirectListener implements AntiAddictionDialog.OnConfirmListener {
        final PolicyLinkSpan link;
        AntiAddictionRedirectListener(PolicyLinkSpan link) {
            this.link = link;
        }

        @Override
        public void onConfirm(AntiAddictionDialog dialog) {
            // The pending entry's key must be a RedirectType and its value a String, or the casts
            // throw. It is saved with 0 and then cleared, so a later confirm does not save it
            // again.
            if (LoginManager.getInstance().pendingEntry != null) {
                ActionDispatcher.getInstance().saveRedirect(
                        CoreData.getInstance().getContext(),
                        (ActionDispatcher.RedirectType) LoginManager.getInstance().pendingEntry.getKey(), 0,
                        (String) LoginManager.getInstance().pendingEntry.getValue());
                LoginManager.getInstance().clearPendingEntry();
            }

            // The dialog is dismissed whether or not an entry was pending.
            dialog.dismiss();
        }
    }

    /**
     * 防沉迷弹窗确认：按游戏配置退出游戏、结束进程或登出
     */
    static class AntiAddictionExitListener implements AntiAddictionDialog.OnConfirmListener {
        /**
         * Holds the same exit choice as the handler's inline listener and needs no state from the
         * span.
         */
        AntiAddictionExitListener(PolicyLinkSpan link) {
        }

        @Override
        public void onConfirm(AntiAddictionDialog dialog) {
            dialog.dismiss();
            // The dialog is closed before this read. An empty or unmatched property falls through
            // to logout.
            String userType = CoreData.getInstance().getGameData().getProperty(
                    NativeLoader.decode(new byte[]{}, new byte[]{}), "");

            int last_char = userType.hashCode();
            int method;
            if (last_char != 49) {
                if (last_char == 50 && userType.equals(NativeLoader.decode(new byte[]{}, new byte[]{}))) {
                    method = 1;
                } else {
                    method = -1;
                }
            } else {
                if (userType.equals(NativeLoader.decode(new byte[]{}, new byte[]{}))) {
                    method = 0;
                } else {
                    method = -1;
                }
            }

            // The value 0 exits through the listener. The value 1 finishes the tracked activities
            // and the current one, then ends the process. Any other value logs out.
            if (method != 0) {
                if (method != 1) {
                    CoreData.getInstance().getListener().logout();
                } else {
                    Iterator<Activity> it = DeviceHelper.getActivityList().iterator();

                    while(it.hasNext()) {
                        Activity activity = (Activity)it.next();
                        activity.finish();
                    }

                    if (CoreData.getInstance().getActivity() != null) {
                        if (!CoreData.getInstance().getActivity().isFinishing()) {
                            CoreData.getInstance().getActivity().finish();
                        }
                    }

                    System.exit(0);
                }
            } else {
                CoreData.getInstance().getListener().exit();
            }
        }
    }

}
