/*
 * Runs the SDK's login follow-ups and its playtime limits, and keeps one pending redirect until a
 * user is logged in. Each request method posts through SdkManager, and its callback either reports
 * to the host listener or calls checkLoginState, which reports the token and then handles the
 * pending redirect. handlePendingRedirect reads a Base64 list of URLs from that redirect and, when
 * one applies, shows a playtime dialog through showPlaytimeWarning. A countdown dialog also posts
 * a delayed main-thread message, and that message later shows a notice dialog whose confirm exits,
 * kills the process or logs out. loginThrottled and startRedirectLogin share one timestamp, so a
 * request through either one blocks the other for two seconds.
 */
package com.fenterex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.view.ContextThemeWrapper;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.ad.tracking.ActionLogImp;
import com.fenterex.lib.http.Callback;
import com.fenterex.lib.moudle.login.view.LoginRegisterActivity;
import com.fenterex.lib.utils.ToastUtil;
import com.fenterex.lib.views.activitys.LSBindInfoActivity;
import com.fenterex.lib.views.weidgets.AntiAddictionDialog;
import com.example.nativeloader.NativeLoader;

import java.lang.ref.WeakReference;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {

    /**
     * Created lazily by getInstance. Other members also reach it through getInstance(), so the
     * pending entry and the handler are shared.
     */
    private static LoginManager instance;
    /**
     * Holds the last MessageDialog weakly, so the cache does not keep the dialog or its context
     * alive. showDialog rebuilds it once it has been collected.
     */
    private WeakReference<MessageDialog> dialogRef;
    /**
     * Time of the last accepted throttled request, in epoch milliseconds. Zero lets the next
     * request through.
     */
    long lastRequestTime = 0L;
    /**
     * Bound to the main looper, so handleMessage and postDelayed runnables run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Only message 2 is handled. It is the delayed message from showPlaytimeWarning, and
            // it is dropped if there is no live, non-finishing activity by then.
            if (msg.what == 2 && CoreData.getInstance().getActivity() != null && !CoreData.getInstance().getActivity().isFinishing()) {
                AntiAddictionDialog.create(CoreData.getInstance().getActivity()).withType(AntiAddictionDialog.Type.NOTICE).withCallback(new AntiAddictionDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(AntiAddictionDialog dialog) {
                        dialog.dismiss();
                        // The game-data property chooses one of three outcomes. Before equals is
                        // called, the hash check splits it between two decoded values. A match
                        // with the first calls exit, a match with the second finishes every
                        // activity and kills the process, and any other value, including the empty
                        // default, logs out.
                        String strProperty = CoreData.getInstance().getGameData().getProperty(NativeLoader.decode(new byte[]{}, new byte[]{}), "");
                        byte b = -1;
                        int iHashCode = strProperty.hashCode();
                        if (iHashCode != 49) {
                            if (iHashCode == 50 && strProperty.equals(NativeLoader.decode(new byte[]{}, new byte[]{}))) {
                                b = 1;
                            }
                        } else if (strProperty.equals(NativeLoader.decode(new byte[]{}, new byte[]{}))) {
                            b = 0;
                        }
                        if (b != 0) {
                            if (b != 1) {
                                CoreData.getInstance().getListener().logout();
                                return;
                            }
                            Iterator<Activity> it = DeviceHelper.getActivityList().iterator();
                            while (it.hasNext()) {
                                it.next().finish();
                            }
                            if (CoreData.getInstance().getActivity() != null && !CoreData.getInstance().getActivity().isFinishing()) {
                                CoreData.getInstance().getActivity().finish();
                            }
                            // Reached only after every tracked activity and the current activity
                            // have been asked to finish, so the process ends with nothing left in
                            // the foreground.
                            System.exit(0);
                            return;
                        }
                        CoreData.getInstance().getListener().exit();
                    }
                }).show();
            }
        }
    };
    /**
     * The redirect type and URL held until a logged-in user can take them. It is null when nothing
     * is pending.
     */
    Map.Entry<ActionDispatcher.RedirectType, String> pendingEntry;

    /**
     * Lazy singleton with a check, then a lock, then a second check, so two threads racing on the
     * first call still share one instance.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Needs a non-null pendingEntry. It returns true only if a playtime dialog was shown. It may
     * rewrite pendingEntry or set it to null, which is why callers check it again afterwards.
     */
    private boolean handlePendingRedirect() {
        String encodedUrls = Uri.parse(pendingEntry.getValue()).getQueryParameter(NativeLoader.decode(new byte[]{}, new byte[]{}));
        // No encoded URL list in the redirect means there is nothing to apply, so the caller falls
        // back to saving the redirect as it is.
        if (encodedUrls == null) {
            return false;
        }
        // The parameter is Base64 that decodes to several URLs joined by a separator. They are
        // split into a mutable list so that handled URLs can be removed.
        ArrayList urls = new ArrayList(Arrays.asList(new String(Base64.decode(encodedUrls.getBytes(), Base64.DEFAULT)).split(NativeLoader.decode(new byte[]{}, new byte[]{}))));
        Iterator it = urls.iterator();
        boolean handled = false;
        while (it.hasNext()) {
            Uri uri = Uri.parse((String) it.next());
            // Only the first URL whose path contains the marker is processed. The method returns
            // inside this branch, so later URLs stay in the list untouched.
            if (uri.getPath() != null && uri.getPath().contains(NativeLoader.decode(new byte[]{}, new byte[]{}))) {
                String secondsText = uri.getQueryParameter(NativeLoader.decode(new byte[]{}, new byte[]{}));
                // A missing value, or one that fails the pattern, falls back to "0". Zero seconds
                // leads showPlaytimeWarning to its immediate exit dialog, not a countdown.
                if (secondsText == null || !secondsText.matches(NativeLoader.decode(new byte[]{}, new byte[]{}))) {
                    secondsText = "0";
                }
                int seconds = Integer.parseInt(secondsText);
                String type = uri.getQueryParameter(NativeLoader.decode(new byte[]{}, new byte[]{}));
                // The first type applies only to underage users. Its URL is removed either way, so
                // an adult's entry is used up without showing a dialog.
                if (NativeLoader.decode(new byte[]{}, new byte[]{}).equals(type)) {
                    String idcard = CoreData.getInstance().getUser().getIdcard();
                    boolean underage = false;
                    if (idcard != null && 18 == idcard.length()) {
                        // The birth date (yyyyMMdd) sits in the middle of the ID number; warn only before the 18th birthday
                        String birthDate = idcard.substring(6, idcard.length() - 4);
                        Calendar calendar = Calendar.getInstance();
                        // Builds the 18th birthday at midnight, with the month zero-based. For
                        // example, birth date 20100315 gives year 2028, month index 2 and day 15,
                        // which is 15 March 2028. A current time before that makes the difference
                        // negative, so the user counts as underage.
                        calendar.set(Integer.parseInt(birthDate.substring(0, 4)) + 18, Integer.parseInt(birthDate.substring(4, 6)) - 1, Integer.parseInt(birthDate.substring(6)), 0, 0, 0);
                        if (0 > System.currentTimeMillis() - calendar.getTimeInMillis()) {
                            underage = true;
                        }
                    }
                    if (underage) {
                        showPlaytimeWarning(seconds);
                        handled = true;
                    }
                    it.remove();
                } else if (NativeLoader.decode(new byte[]{}, new byte[]{}).equals(type)) {
                    showPlaytimeWarning(seconds);
                    it.remove();
                    handled = true;
                }
                // Whatever URLs remain are joined again and Base64-encoded. The new string
                // replaces the old encoded parameter inside the pending URL, so those URLs are
                // still there for a later call.
                if (urls.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    Iterator it2 = urls.iterator();
                    while (it2.hasNext()) {
                        sb.append((String) it2.next());
                        sb.append(NativeLoader.decode(new byte[]{}, new byte[]{}));
                    }
                    // Removes the last character, the separator appended after the final URL.
                    sb.deleteCharAt(sb.length() - 1);
                    String encoded = Base64.encodeToString(sb.toString().getBytes(), Base64.NO_WRAP);
                    getInstance().setPendingEntry(pendingEntry.getKey(), pendingEntry.getValue().replace(encodedUrls, encoded));
                } else {
                    // With the list empty, the redirect has nothing left to carry, so it is
                    // dropped.
                    getInstance().pendingEntry = null;
                }
                return handled;
            }
        }
        return handled;
    }

    /**
     * With a stored user, it reports success with the user's token and then deals with the pending
     * redirect. Without one, it files a crash report that records the current activity and whether
     * it is finishing, and it reports login code 2001.
     */
    public void checkLoginState() {
        AccountInfo user = CoreData.getInstance().getUser();
        if (user != null) {
            CoreData.getInstance().getListener().login(0, user.getToken());
            // If the redirect was not handled here and is still pending, it is saved through
            // ActionDispatcher and cleared. A redirect that was handled, or cleared inside
            // handlePendingRedirect, is not saved.
            if (pendingEntry != null && !handlePendingRedirect() && pendingEntry != null) {
                ActionDispatcher.getInstance().saveRedirect(CoreData.getInstance().getContext(), pendingEntry.getKey(), 0, pendingEntry.getValue());
                getInstance().pendingEntry = null;
                return;
            }
            return;
        }
        Activity activity = CoreData.getInstance().getActivity();
        CrashReporter.getInstance().report(CoreData.getInstance().getContext(), NativeLoader.decode(new byte[]{}, new byte[]{}), null, NativeLoader.decode(new byte[]{}, new byte[]{}) + activity + NativeLoader.decode(new byte[]{}, new byte[]{}) + (activity != null ? Boolean.valueOf(activity.isFinishing()) : ""));
        CoreData.getInstance().getListener().login(2001, NativeLoader.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Sends the code request to SEND_CODE. If the response code is 0 and data has its flag set to
     * 1, it registers with a value taken from the response. Any other success falls through to
     * verifyAndLogin with six random digits.
     */
    public void submitVerification(@NonNull final LoginRegisterActivity loginRegisterActivity, final String account, final String password, final Callback callback) {
        Callback requestCallback = new Callback() {
            @Override
            public void callback(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt(NativeLoader.decode(new byte[]{}, new byte[]{}), -1) == 0) {
                        JSONObject data = json.optJSONObject(NativeLoader.decode(new byte[]{}, new byte[]{}));
                        // The activity is passed both as the context and as the activity to
                        // finish, so register closes it when it succeeds.
                        if (data != null && data.optInt(NativeLoader.decode(new byte[]{}, new byte[]{})) == 1) {
                            LoginManager.this.register(loginRegisterActivity, account, data.getString(NativeLoader.decode(new byte[]{}, new byte[]{})), loginRegisterActivity);
                        } else {
                            LoginManager.this.verifyAndLogin(loginRegisterActivity, account, DeviceHelper.randomDigits(6));
                        }
                    }
                } catch (JSONException e) {
                }
                // The caller's callback runs with the raw response on every path, including a
                // non-zero code and JSON that cannot be parsed.
                if (callback != null) {
                    callback.callback(response);
                }
            }
        };
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put(NativeLoader.decode(new byte[]{}, new byte[]{}), "" + password);
            map.put(NativeLoader.decode(new byte[]{}, new byte[]{}), account);
            SdkManager.getInstance().postJson(loginRegisterActivity, PageUrlManager.SEND_CODE, new JSONObject(map), requestCallback, false, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the real-name request to REAL_NAME_AUTH. It reports login -1 with the server's message
     * on rejection and login -2 when an exception is thrown, and it always forwards the raw
     * response to the callback.
     */
    public void checkRealName(final Context context, String str, @Nullable String str2, final Callback callback) {
        Callback requestCallback = new Callback() {
            @Override
            public void callback(String response) {
                try {
                    if (ResponseValidator.handleLoginResponse(context, response, null, null, false)) {
                        // Any of the three global flags sends the user to the bind-info screen,
                        // not on to the login state check. The same condition appears in
                        // verifyAndLogin, register and loginThrottled.
                        if (!SdkGlobals.forceUpdate && !SdkGlobals.isAgreed && !SdkGlobals.isLandscape) {
                            LoginManager.this.checkLoginState();
                        } else {
                            context.startActivity(LSBindInfoActivity.createIntent(context, true));
                        }
                    } else {
                        CoreData.getInstance().getListener().login(-1, new JSONObject(response).getString(NativeLoader.decode(new byte[]{}, new byte[]{})));
                    }
                } catch (Exception e) {
                    ToastUtil.mctoast(context, NativeLoader.decode(new byte[]{}, new byte[]{}));
                    CoreData.getInstance().getListener().login(-2, e.getMessage());
                }
                if (callback != null) {
                    callback.callback(response);
                }
            }
        };
        HashMap<String, String> map = new HashMap<>();
        // The optional value is added to the request only when it is non-null and non-empty.
        if (str2 != null && str2.length() > 0) {
            map.put(NativeLoader.decode(new byte[]{}, new byte[]{}), str2);
        }
        map.put(NativeLoader.decode(new byte[]{}, new byte[]{}), str);
        SdkManager.getInstance().postJson(context, PageUrlManager.REAL_NAME_AUTH, new JSONObject(map), requestCallback, true, 1);
    }

    /**
     * Posts the account and the code to CHECK_CODE as a form map. On success it logs a
     * registration, closes the login activity and moves on. A failure that throws only shows a
     * toast, and there is no listener report.
     */
    public void verifyAndLogin(@NonNull final LoginRegisterActivity loginRegisterActivity, final String account, final String password) {
        Callback requestCallback = new Callback() {
            @Override
            public void callback(String response) {
                try {
                    if (ResponseValidator.handleLoginResponse(loginRegisterActivity, response, account, password, true)) {
                        ActionLogImp.logRegister(loginRegisterActivity, NativeLoader.decode(new byte[]{}, new byte[]{}));
                        loginRegisterActivity.finish();
                        if (!SdkGlobals.forceUpdate && !SdkGlobals.isAgreed && !SdkGlobals.isLandscape) {
                            LoginManager.this.checkLoginState();
                        } else {
                            loginRegisterActivity.startActivity(LSBindInfoActivity.createIntent(loginRegisterActivity, true));
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.mctoast(loginRegisterActivity, NativeLoader.decode(new byte[]{}, new byte[]{}));
                }
            }
        };
        HashMap<String, String> map = new HashMap<>();
        map.put(NativeLoader.decode(new byte[]{}, new byte[]{}), account);
        map.put(NativeLoader.decode(new byte[]{}, new byte[]{}), password);
        String key = NativeLoader.decode(new byte[]{}, new byte[]{});
        byte[] bs;
        byte[] bs1;
        // An extra field's value depends on the result of EnvChecker.check. Each branch decodes
        // its own fixed pair of byte arrays.
        if (EnvChecker.check(loginRegisterActivity)) {
            bs = new byte[]{-82};
            bs1 = new byte[]{51, 97};
        } else {
            bs = new byte[]{91};
            bs1 = new byte[]{-108, -107};
        }
        map.put(key, NativeLoader.decode(bs, bs1));
        SdkManager.getInstance().postMap(loginRegisterActivity, PageUrlManager.CHECK_CODE, map, requestCallback, true, false);
    }

    /**
     * For a positive value, it shows a countdown dialog in whole minutes and schedules message 2
     * after the full number of seconds. For example, 90 seconds shows round(1.5), which is 2
     * minutes, and posts the message 90000 ms later. Zero or less shows the exit dialog at once.
     */
    public void showPlaytimeWarning(int seconds) {
        if (seconds > 0) {
            AntiAddictionDialog.create(CoreData.getInstance().getContext()).withType(AntiAddictionDialog.Type.COUNTDOWN, Integer.valueOf(Math.round(seconds / 60.0f))).withCallback(new AntiAddictionDialog.OnConfirmListener() {
                @Override
                public void onConfirm(AntiAddictionDialog dialog) {
                    // Confirming the countdown releases a pending redirect by saving it and then
                    // clearing it.
                    if (pendingEntry != null) {
                        ActionDispatcher.getInstance().saveRedirect(CoreData.getInstance().getContext(), pendingEntry.getKey(), 0, pendingEntry.getValue());
                        LoginManager.getInstance().clearPendingEntry();
                    }
                    dialog.dismiss();
                }
            }).show();
            // The delay is in milliseconds. Multiplying by a long keeps large second counts from
            // overflowing int.
            this.handler.sendEmptyMessageDelayed(2, seconds * 1000L);
        } else {
            AntiAddictionDialog.create(CoreData.getInstance().getContext()).withType(AntiAddictionDialog.Type.EXIT).withCallback(new AntiAddictionDialog.OnConfirmListener() {
                @Override
                public void onConfirm(AntiAddictionDialog dialog) {
                    dialog.dismiss();
                    // Same three-way choice as the handler's notice dialog: exit, process kill, or
                    // logout when neither decoded value matches.
                    String strProperty = CoreData.getInstance().getGameData().getProperty(NativeLoader.decode(new byte[]{}, new byte[]{}), "");
                    byte b = -1;
                    int iHashCode = strProperty.hashCode();
                    if (iHashCode != 49) {
                        if (iHashCode == 50 && strProperty.equals(NativeLoader.decode(new byte[]{}, new byte[]{}))) {
                            b = 1;
                        }
                    } else if (strProperty.equals(NativeLoader.decode(new byte[]{}, new byte[]{}))) {
                        b = 0;
                    }
                    if (b != 0) {
                        if (b != 1) {
                            CoreData.getInstance().getListener().logout();
                            return;
                        }
                        Iterator<Activity> it = DeviceHelper.getActivityList().iterator();
                        while (it.hasNext()) {
                            it.next().finish();
                        }
                        if (CoreData.getInstance().getActivity() != null && !CoreData.getInstance().getActivity().isFinishing()) {
                            CoreData.getInstance().getActivity().finish();
                        }
                        System.exit(0);
                        return;
                    }
                    CoreData.getInstance().getListener().exit();
                }
            }).show();
        }
    }

    /**
     * Drops every queued message and runnable on the handler, including a pending message 2, so
     * the playtime notice no longer appears.
     */
    public void cancelCallbacks() {
        this.handler.removeCallbacksAndMessages(null);
    }

    public void clearPendingEntry() {
        this.pendingEntry = null;
    }

    /**
     * Ignores calls that arrive within 2000 ms of the last accepted request, with no callback. For
     * example, a call at 1000 followed by one at 2500 is 1500 ms apart, so the second is dropped.
     * The timestamp check runs while holding the lock on LoginRegisterActivity.class.
     */
    public void loginThrottled(@NonNull final Context context, final String password, @Nullable final LoginRegisterActivity activity) {
        synchronized (LoginRegisterActivity.class) {
            long now = System.currentTimeMillis();
            if (now - this.lastRequestTime > 2000) {
                this.lastRequestTime = now;
                SdkManager.getInstance().submitPhoneParam(context, password, new Callback() {
                    @Override
                    public void callback(String response) {
                        try {
                            if (ResponseValidator.handleLoginResponse(context, response, null, password, true)) {
                                if (activity != null) {
                                    // With an activity, it moves to page 3 instead of running the
                                    // login state check.
                                    activity.switchPage(3, 0);
                                } else if (!SdkGlobals.forceUpdate && !SdkGlobals.isAgreed && !SdkGlobals.isLandscape) {
                                    LoginManager.getInstance().checkLoginState();
                                } else {
                                    CoreData.getInstance().getContext().startActivity(LSBindInfoActivity.createIntent(CoreData.getInstance().getContext(), true));
                                }
                                ActionLogImp.logRegister(context, NativeLoader.decode(new byte[]{}, new byte[]{}));
                                // A success resets the throttle, so the next request goes through
                                // at once. A failure keeps the two-second block.
                                LoginManager.this.lastRequestTime = 0L;
                            }
                        } catch (Exception e) {
                            ToastUtil.mctoast(context, NativeLoader.decode(new byte[]{}, new byte[]{}));
                        }
                    }
                });
            }
        }
    }

    /**
     * Reuses the cached dialog when its context is the given context, or is a ContextThemeWrapper
     * whose base context is the given one. Otherwise it builds a new dialog.
     */
    public void showDialog(Context context, String account, String password) {
        if (this.dialogRef == null || this.dialogRef.get() == null || (this.dialogRef.get().getContext() != context && (!(this.dialogRef.get().getContext() instanceof ContextThemeWrapper) || ((ContextThemeWrapper) this.dialogRef.get().getContext()).getBaseContext() != context))) {
            this.dialogRef = new WeakReference<>(new MessageDialog(context));
        }
        try {
            this.dialogRef.get().withTitle(account).withCode(password).show();
        } catch (Exception e) {
            // If the dialog cannot be shown, for example because it was collected after the check
            // and get() returned null, the login/register screen opens instead.
            Navigator.openLoginRegister(context, 1);
        }
    }

    /**
     * Submits both values through SdkManager. On success it closes the activity, if there is one,
     * and continues as the other login paths do. An exception only shows a toast.
     */
    public void register(@NonNull final Context context, final String account, final String password, @Nullable final LoginRegisterActivity activity) {
        SdkManager.getInstance().submitTwoParams(context, account, password, true, new Callback() {
            @Override
            public void callback(String response) {
                try {
                    if (ResponseValidator.handleLoginResponse(context, response, account, password, false)) {
                        if (activity != null) {
                            activity.finish();
                        }
                        if (!SdkGlobals.forceUpdate && !SdkGlobals.isAgreed && !SdkGlobals.isLandscape) {
                            LoginManager.this.checkLoginState();
                        } else {
                            context.startActivity(LSBindInfoActivity.createIntent(context, true));
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.mctoast(context, NativeLoader.decode(new byte[]{}, new byte[]{}));
                }
            }
        });
    }

    /**
     * Uses the same two-second throttle and timestamp as loginThrottled, but takes no lock and
     * never resets the timestamp, so a second call within two seconds is dropped even after a
     * success.
     */
    public void startRedirectLogin(final LoginRegisterActivity loginRegisterActivity, String str) {
        long now = System.currentTimeMillis();
        if (now - this.lastRequestTime > 2000) {
            this.lastRequestTime = now;
            SdkManager.getInstance().submitSingleParam(loginRegisterActivity, str, new Callback() {
                @Override
                public void callback(String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        int code = json.optInt(NativeLoader.decode(new byte[]{}, new byte[]{}), -1);
                        if (code == 0) {
                            JSONObject data = json.getJSONObject(NativeLoader.decode(new byte[]{}, new byte[]{}));
                            try {
                                // Opens the URL from the response with request code 1001, so the
                                // result comes back to the activity's onActivityResult. The URL is
                                // stored on the activity only after startActivityForResult returns
                                // without throwing.
                                loginRegisterActivity.startActivityForResult(new Intent(NativeLoader.decode(new byte[]{}, new byte[]{}), Uri.parse(data.optString(NativeLoader.decode(new byte[]{}, new byte[]{})))), 1001);
                                loginRegisterActivity.requestUrl = data.optString(NativeLoader.decode(new byte[]{}, new byte[]{}));
                            } catch (Exception e) {
                                ToastUtil.toast(loginRegisterActivity, NativeLoader.decode(new byte[]{}, new byte[]{}));
                            }
                        } else {
                            // A non-zero code is shown to the user with the numeric code appended
                            // to the message.
                            String message = NativeLoader.decode(new byte[]{}, new byte[]{}) + code;
                            ToastUtil.toast(loginRegisterActivity, message);
                        }
                    } catch (JSONException e) {
                        ToastUtil.toast(loginRegisterActivity, NativeLoader.decode(new byte[]{}, new byte[]{}) + e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Replaces any earlier pending redirect. checkLoginState, or the countdown dialog's confirm,
     * uses it later.
     */
    public void setPendingEntry(ActionDispatcher.RedirectType redirectType, String url) {
        this.pendingEntry = new AbstractMap.SimpleEntry<>(redirectType, url);
    }

    /**
     * Runs the runnable on the main thread after the delay. cancelCallbacks removes it if it has
     * not run yet.
     */
    public void postDelayed(Runnable runnable, long delayMillis) {
        this.handler.postDelayed(runnable, delayMillis);
    }
}
