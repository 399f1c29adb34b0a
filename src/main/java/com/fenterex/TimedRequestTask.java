/*
 * Sends one status request to a URL and updates a CachePageView from the JSON reply. The view's
 * refreshTimer decides whether to continue. Code 0 passes the reply to ResponseValidator, then may
 * finish the current activity and start a follow-up screen. It also schedules a dialog that logs
 * out on confirm, then stops polling. Code 1 updates the page from the nested status. -1001 shows
 * a network toast, and any other code shows the message and stops polling. Every parsed reply also
 * checks the overall timeout.
 */
package com.fenterex;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.core.LSCore;
import com.fenterex.lib.http.Callback;
import com.fenterex.lib.utils.Logger;
import com.fenterex.lib.utils.ToastUtil;
import com.fenterex.lib.views.activitys.LSBindInfoActivity;
import com.example.nativeloader.NativeLoader;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定时轮询服务端状态的任务
 */
class TimedRequestTask implements Runnable {
    final CachePageView owner;
    final String url;
    final long startTime;
    /**
     * Both values are in milliseconds. After each reply, the task stops once
     * System.currentTimeMillis() minus startTime exceeds timeoutMillis.
     */
    final long timeoutMillis;

    TimedRequestTask(CachePageView owner, String url, long startTime, long timeoutMillis) {
        this.owner = owner;
        this.url = url;
        this.startTime = startTime;
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public void run() {
        // Skips the request when the timer is already shut down.
        if (owner.refreshTimer.isShutdown()) return;
        SdkManager.getInstance().submitPhoneParam(owner.context, url, new Callback() {
            @Override
            public void callback(String msg) {
                // Checked again because the timer can be shut down while the request is in flight;
                // the early return also skips the timeout check below.
                if (owner.refreshTimer.isShutdown()) {
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(msg);
                    // A missing code field gives -1, which falls to the default branch.
                    final int code = obj.optInt(NativeLoader.oOoOo00Oo0Oo(new byte[]{},new byte[]{}), -1);
                    String message = obj.optString(NativeLoader.oOoOo00Oo0Oo(new byte[]{},new byte[]{}));
                    switch (code) {
                        case -1001:
                            ToastUtil.mctoast(owner.context, owner.networkErrorMessage);
                            break;
                        case 0:
                            try {
                                // Only an accepted login response clears the saved flag and
                                // finishes the context when it is an Activity. The delayed dialog
                                // and cancelTimer below run either way.
                                if (ResponseValidator.handleLoginResponse(owner.context,msg,null,null,false)) {
                                    SettingsStore.saveFlag(owner.context, false);
                                    if(owner.context != null && owner.context instanceof Activity){
                                        ((Activity)owner.context).finish();
                                    }
                                    // With none of the three global flags set, the login state is
                                    // rechecked; otherwise the bind-info screen is opened from the
                                    // context.
                                    if (!(SdkGlobals.forceUpdate || SdkGlobals.isAgreed ||  SdkGlobals.isLandscape)){
                                        LoginManager.getInstance().checkLoginState();
                                    }else if (owner.context != null) {
                                        owner.context.startActivity(LSBindInfoActivity.createIntent(owner.context, true));
                                    }
                                }
                                //延时弹窗提示, 确认后退出登录
                                LoginManager.getInstance().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        // Runs owner.totalSeconds seconds later; it uses whichever
                                        // activity is current then and does nothing if that
                                        // activity is gone or finishing.
                                        final Activity activity = CoreData.getInstance().getActivity();
                                        if (activity == null || activity.isFinishing()) return;
                                        MessageDialog dialog = new MessageDialog(activity).buildContentView();
                                        dialog.setTitleText(ResourceUtils.getString(activity, NativeLoader.oOoOo00Oo0Oo(new byte[]{},new byte[]{})))
                                                .setMessage(ResourceUtils.getString(activity, NativeLoader.oOoOo00Oo0Oo(new byte[]{},new byte[]{})))
                                                .setMessageGravity(Gravity.CENTER)
                                                .setButtonText(ResourceUtils.getString(activity, NativeLoader.oOoOo00Oo0Oo(new byte[]{},new byte[]{})))
                                                .setListener(new MessageDialog.OnButtonClickListener() {
                                                    @Override
                                                    public void onConfirm(MessageDialog dialog) {
                                                        dialog.dismiss();
                                                        // Confirming the dialog closes it and logs out from
                                                        // that activity.
                                                        LSCore.getInstance().logout(activity);
                                                    }
                                                }).show();
                                    }
                                }, owner.totalSeconds*1000L);

                                owner.cancelTimer();
                            } catch (Exception e) {
                                int level = Logger.level;
                                // Any exception above skips cancelTimer, so polling continues
                                // after this toast.
                                ToastUtil.mctoast(owner.context, NativeLoader.oOoOo00Oo0Oo(new byte[]{},new byte[]{}));
                            }
                            break;
                        case 1:
                            JSONObject data = obj.optJSONObject(NativeLoader.oOoOo00Oo0Oo(new byte[]{},new byte[]{}));
                            if (data == null) {
                                break;
                            }
                            int pay_status = data.optInt(NativeLoader.oOoOo00Oo0Oo(new byte[]{},new byte[]{}));
                            String time = data.optString(NativeLoader.oOoOo00Oo0Oo(new byte[]{},new byte[]{}));

                            // Only status values 1 and 2 change the page, both as state 1; other
                            // values leave it as is.
                            switch (pay_status) {
                                case 1:
                                    SpannableString spStr = new SpannableString(time + " " + owner.updateLabel);
                                    ForegroundColorSpan foreSpan = new ForegroundColorSpan(Color.parseColor(NativeLoader.oOoOo00Oo0Oo(new byte[]{},new byte[]{})));
                                    // The color covers only the time text; for a time of "05:00"
                                    // the span is 0 to 5, leaving the space and label uncolored.
                                    spStr.setSpan(foreSpan, 0, time.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                    owner.showState(1, spStr);
                                    break;
                                case 2:
                                    SpannableString spWaitSure = new SpannableString(time + " " + owner.updateLabel);
                                    ForegroundColorSpan foreWaitSure = new ForegroundColorSpan(Color.parseColor(NativeLoader.oOoOo00Oo0Oo(new byte[]{},new byte[]{})));
                                    spWaitSure.setSpan(foreWaitSure, 0, time.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                    owner.showState(1, spWaitSure);
                                    break;

                            }

                            break;
                        default:
                            // Covers every code not handled above, including the -1 from a missing
                            // field.
                            owner.showState(3, message);
                            ToastUtil.mctoast(owner.context, message);
                            owner.cancelTimer();
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs after each parsed or failed reply, even when a branch already cancelled
                    // the timer. Once the timeout has passed, it shows state 2 with totalSeconds
                    // converted to hours before formatting; 7200 seconds becomes 2.0.
                    if (System.currentTimeMillis() - startTime > timeoutMillis) {
                        owner.showState(2, String.format(owner.pageFormat, new DecimalFormat(NativeLoader.oOoOo00Oo0Oo(new byte[]{},new byte[]{})).format(owner.totalSeconds / 60.0 / 60.0)));
                        owner.cancelTimer();
                    }
                }
            }
        });
    }
}
