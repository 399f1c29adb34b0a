/*
 * Acts as the game-facing entry point for init, login, payment, role reporting, logging and
 * activity lifecycle, and forwards each call to the platform implementation held in the static
 * sdkapi field. Login, logout, pay, report and log calls may arrive on any thread; they are turned
 * into numbered messages for a main-looper handler, which either forwards to sdkapi or tells the
 * game's listener the call failed when sdkapi is null. Lifecycle callbacks are posted through
 * taskRunner instead. First-run startup goes init → message 1 → privacy dialog →
 * requestPermissions → optional permission tips dialog → startSdk, which hands a PlatformInitTask
 * to SdkInitializer. Game listeners registered with addCallback are all reached through one proxy
 * stored in CoreData.
 */
package com.fenterex.lib.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.AnyThread;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.example.nativeloader.NativeLoader;
import com.fenterex.ExitDialogHelper;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.ILSApi;
import com.fenterex.lib.LSListener;
import com.fenterex.lib.ad.tracking.ActionLogImp;
import com.fenterex.lib.bean.LSLogActionData;
import com.fenterex.lib.bean.RoleEvent;
import com.fenterex.lib.http.Callback;
import com.fenterex.lib.model.LSEventData;
import com.fenterex.lib.model.SDKCommonParams;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.lib.model.order.LSOrder;
import com.fenterex.lib.moudle.login.view.LoginRegisterActivity;
import com.fenterex.lib.platform.BasePlatform;
import com.fenterex.lib.service.OnlineService;
import com.fenterex.lib.utils.Logger;
import com.fenterex.lib.utils.ToastUtil;
import com.fenterex.lib.views.weidgets.FloatWindowManager;
import com.fenterex.lib.views.weidgets.PermissionsRequestTipsDialog;
import com.fenterex.lib.views.weidgets.PrivacyPolicyDialog;
import com.fenterex.lib.views.weidgets.ProgressWebView;
import com.fenterex.lib.views.weidgets.WebViewDialog;
import com.fenterex.ActionDispatcher;
import com.fenterex.AccountInfo;
import com.fenterex.SettingsStore;
import com.fenterex.PageUrlManager;
import com.fenterex.DeviceHelper;
import com.fenterex.SdkManager;
import com.fenterex.SdkInitializer;
import com.fenterex.LoginManager;
import com.fenterex.PermissionChecker;
import com.fenterex.AsyncExecutors;
import com.fenterex.SdkGlobals;
import com.fenterex.AccountStore;
import com.fenterex.PrefsHelper;
import com.fenterex.RatingDialog;
import com.fenterex.PermissionHelper;
import com.fenterex.IdentityUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Subclasses only have to supply getPlatform; every ILSApi call is implemented here.
 */
public abstract class GameCore implements ILSApi {

    /**
     * Live list behind the proxy built in addCallback: the proxy iterates it on each call, so
     * listeners added later are reached too. onDestroy clears it.
     */
    private final ArrayList<LSListener> listeners = new ArrayList<>();

    /**
     * Decoded once when the class loads; getSDKVersion returns it unchanged.
     */
    private static final String sdkVersion = NativeLoader.decode(new byte[]{}, new byte[]{});
    /**
     * Null means no platform is ready: every forwarding path checks it, and onDestroy sets it back
     * to null.
     */
    public static ILSApi sdkapi;
    /**
     * Set only when an enter-role report is handled in message 200; onRestart and onStop send
     * their broadcasts only once it is non-null.
     */
    private Intent serviceIntent = null;

    /**
     * When non-null, i() writes the refer value into this object instead of into the request map.
     */
    public static SDKCommonParams sdkCommonParams;
    /**
     * Bound to the main looper, so every case below runs on the UI thread whatever thread sent the
     * message.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Codes: 1 init, 10 login, 11 logout, 100 pay, 200 report data, 201 action log.
            switch (msg.what) {
                case 1:
                    // Once a platform exists, init only re-runs its setup; the cast means sdkapi
                    // must be a BasePlatform here or it throws ClassCastException.
                    if (sdkapi != null) {
                        ((BasePlatform) sdkapi).initPlatform(getAppContext());
                    } else {
                        // No platform yet: the user must accept the privacy dialog before any
                        // permission or SDK start work happens.
                        PrivacyPolicyDialog.show(getAppContext(), new PrivacyPolicyDialog.Callback() {
                            @Override
                            public void onAgreed() {
                                // Device checks run on a background executor so they do not hold
                                // up the UI thread; requestPermissions goes on in parallel on the
                                // main thread.
                                AsyncExecutors.getBackgroundExecutor().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        PermissionChecker.check(getAppContext());
                                        IdentityUtils.init(getAppContext());
                                    }
                                });

                                requestPermissions(GameCore.this);
                            }
                            @Override
                            public void onDenied() {
                                // Declining the privacy policy ends the session through the game's
                                // exit callback.
                                CoreData.getInstance().getListener().exit();
                            }
                        });
                    }
                    break;
                case 10:
                    // Needs both a platform and a Context in msg.obj; otherwise the game is told
                    // login failed with code -1.
                    if (sdkapi != null && msg.obj instanceof Context) {
                        sdkapi.login((Context) msg.obj);
                    } else {
                        if (CoreData.getInstance().getListener() != null) {
                            CoreData.getInstance().getListener().login(-1, NativeLoader.decode(new byte[]{}, new byte[]{}));
                        }
                    }
                    break;
                case 11:
                    if (sdkapi != null && msg.obj instanceof Context)
                        sdkapi.logout((Context) msg.obj);
                    break;
                case 100:
                    // Reads the order from the Bundle under the same decoded key that pay() writes
                    // it with.
                    LSOrder order = (LSOrder) msg.getData().getSerializable(NativeLoader.decode(new byte[]{}, new byte[]{}));
                    Context context = (Context) msg.obj;

                    // A missing order is reported through paySuccess with code -1 after a toast,
                    // and no further steps run.
                    if (order == null) {
                        ToastUtil.toast(context, NativeLoader.decode(new byte[]{}, new byte[]{}));
                        CoreData.getInstance().getListener().paySuccess(-1, NativeLoader.decode(new byte[]{}, new byte[]{}));
                        break;
                    }

                    // The order is stored before the login check, so CoreData keeps it even when
                    // the payment is refused below.
                    CoreData.getInstance().setOrder(order);
                    // isLogin returns false whenever sdkapi is null, so this branch also catches a
                    // missing platform.
                    if (!isLogin(context)) {
                        ToastUtil.toast(context, NativeLoader.decode(new byte[]{}, new byte[]{}));
                        CoreData.getInstance().getListener().paySuccess(-1, NativeLoader.decode(new byte[]{}, new byte[]{}));
                        break;
                    }
                    if (sdkapi != null) {
                        sdkapi.pay(context, order);
                    } else {
                        ToastUtil.toast(getAppContext(), NativeLoader.decode(new byte[]{}, new byte[]{}));
                        CoreData.getInstance().getListener().paySuccess(-1, NativeLoader.decode(new byte[]{}, new byte[]{}));
                    }

                    break;

                // The platform sees the report first; the action type is then broadcast, and
                // setPackage limits delivery to this app's own receivers.
                case 200:
                    JSONObject data = (JSONObject) msg.obj;
                    if (sdkapi != null) {
                        sdkapi.reportData(data);
                    }

                    // optInt yields 0 when the field is absent, so such reports broadcast type 0.
                    int actionType = data.optInt(NativeLoader.decode(new byte[]{}, new byte[]{}));
                    Context appContext = getAppContext();
                    if (appContext != null) {
                        Intent intent = new Intent(ProgressWebView.reportAction);
                        intent.setPackage(appContext.getPackageName());
                        intent.putExtra(NativeLoader.decode(new byte[]{}, new byte[]{}), actionType);
                        appContext.sendBroadcast(intent);
                    }
                    // Entering a role starts OnlineService with the whole JSON as a string and may
                    // show the rating dialog.
                    if (actionType == LSEventData.EVENT_ENTER_ROLEINFO) {
                        serviceIntent = new Intent(getAppContext(), OnlineService.class);
                        serviceIntent.putExtra(NativeLoader.decode(new byte[]{}, new byte[]{}), data.toString());
                        getAppContext().startService(serviceIntent);

                        RatingDialog.showIfNeeded(getAppContext(), data);
                    }
                    break;
                // Second half of logAction: the platform receives the action on the UI thread
                // after the server post has been issued.
                case 201:
                    if (sdkapi != null) {
                        sdkapi.logAction(getAppContext(), (LSLogActionData) msg.obj);
                    }
                    break;
            }
        }
    };
    /**
     * Started in the constructor; all lifecycle forwards are posted through it rather than through
     * handler.
     */
    final MainPostThread taskRunner = new MainPostThread();

    /**
     * Posts an event JSON to the event-log URL with no callback; any exception is printed and
     * dropped so callers never see it.
     */
    public void ael(JSONObject data) {
        try {
            SdkManager.getInstance().postJson(getAppContext(), PageUrlManager.eventLogUrl, data, null, false, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The Context is cast to Activity, so passing a non-Activity throws ClassCastException.
     * PageUrlManager is set up before message 1 so later requests already have their URLs.
     */
    @Override
    @Deprecated
    public void init(Context activity) {
        Logger.i(NativeLoader.decode(new byte[]{}, new byte[]{}));
        CoreData.getInstance().refreshSDKActivity((Activity) activity);
        PageUrlManager.init(activity);
        handler.sendEmptyMessage(1);
    }

    @AnyThread
    @Override
    public void logAction(Context context, LSLogActionData actionData) {
        // The eid is appended to the action-log URL, e.g. eid 401 turns it into actionLogUrl
        // followed by "401"; message 201 then passes the same action to the platform.
        JSONObject data = actionData.toJSONObject();
        SdkManager.getInstance().postLog(context, PageUrlManager.actionLogUrl + actionData.getEid(), data, true);
        handler.obtainMessage(201, actionData).sendToTarget();
    }

    @Override
    public void onRestart() {
        // Platform call goes through taskRunner; the broadcast runs straight away, and only after
        // an enter-role report has started OnlineService.
        Logger.i(NativeLoader.decode(new byte[]{}, new byte[]{}));
        taskRunner.post(new MainPostThread.PostedRunnable() {
            @Override
            public void run() {
                if (sdkapi != null) {
                    sdkapi.onRestart();

                    Logger.i(NativeLoader.decode(new byte[]{}, new byte[]{}));
                }
            }
        });

        if (serviceIntent != null) {
            getAppContext().sendBroadcast(new Intent(NativeLoader.decode(new byte[]{}, new byte[]{})));
        }
    }

    @Override
    public void onStop() {
        // Same pattern as onRestart: platform onStop via taskRunner, then the OnlineService
        // broadcast if that service was started.
        Logger.i(NativeLoader.decode(new byte[]{}, new byte[]{}));
        taskRunner.post(new MainPostThread.PostedRunnable() {
            @Override
            public void run() {
                if (sdkapi != null) {
                    sdkapi.onStop();

                    Logger.i(NativeLoader.decode(new byte[]{}, new byte[]{}));
                }
            }
        });

        if (serviceIntent != null) {
            getAppContext().sendBroadcast(new Intent(NativeLoader.decode(new byte[]{}, new byte[]{})));
        }
    }

    @AnyThread
    @Override
    public void reportData(final JSONObject data) {
        // Every event except exit is first logged as a role action. Create maps to eid 400, enter
        // to 401, update to LOG_EID_ROLE with type 1. Any other key is still logged, with no eid
        // set, and then returns before the server report. Example: an enter-role key gets eid 401,
        // is logged, reported, and through message 200 starts OnlineService. An exit event skips
        // the role log and goes straight to the report.
        boolean isValid = true;
        int key = data.optInt(NativeLoader.decode(new byte[]{}, new byte[]{}));
        Context context = CoreData.getInstance().getContext();
        if (key != LSEventData.EVENT_EXIT) {
            RoleEvent gameRoleData = new RoleEvent(data);
            if (key == LSEventData.EVENT_CREATE_ROLEINFO) {
                gameRoleData.setEid(400);
            } else if (key == LSEventData.EVENT_ENTER_ROLEINFO) {
                gameRoleData.setEid(401);
            } else if (key == LSEventData.EVENT_UPDATE_ROLEINFO) {
                gameRoleData.setEid(LSEventData.LOG_EID_ROLE).setType(1);
            } else {
                isValid = false;
            }

            logAction(context, gameRoleData);

            if (!isValid) {
                return;
            }
        }
        SdkManager sdk = SdkManager.getInstance();

        // Server report first, then the UI-thread handling of message 200, then tracking dispatch,
        // whose exceptions are printed and dropped.
        sdk.report(context, data, null);

        handler.obtainMessage(200, data).sendToTarget();

        try {
            ActionLogImp.dispatchEvent(new LSEventData(data));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starting taskRunner here is what lets the lifecycle tasks posted by the on* methods run at
     * all.
     */
    public GameCore() {
        taskRunner.start();
    }

    /**
     * The callback is installed before init so SdkInitializer has PlatformInitTask when it
     * completes. The permission state sent with code 1024 is checkPermission's result:
     * PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1).
     */
    @MainThread
    final void startSdk() {
        Logger.i(NativeLoader.decode(new byte[]{}, new byte[]{}));
        SdkInitializer.getInstance().initCallback = new PlatformInitTask(this);
        SdkInitializer.getInstance().init(CoreData.getInstance().getContext());
        String[] perms = {NativeLoader.decode(new byte[]{}, new byte[]{})};
        ActionLogImp.reportInfo(1024, perms,
                new int[]{CoreData.getInstance().getContext()
                .checkPermission(perms[0], android.os.Process.myPid(), android.os.Process.myUid())});
    }

    /**
     * The stored flag defaults to true; when false the tips dialog is skipped and startSdk runs at
     * once. Otherwise two permissions are always requested and a third only below Android Q (API
     * 29).
     */
    static void requestPermissions(GameCore gameCore) {
        if (PrefsHelper.getBoolean(CoreData.getInstance().getContext(), NativeLoader.decode(new byte[]{}, new byte[]{}), true)) {
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(NativeLoader.decode(new byte[]{}, new byte[]{}));
            permissions.add(NativeLoader.decode(new byte[]{}, new byte[]{}));

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                permissions.add(NativeLoader.decode(new byte[]{}, new byte[]{}));
            }

            Iterator<String> iterator = permissions.iterator();

            // Drop permissions that are already granted
            while (iterator.hasNext()) {
                String permission = iterator.next();
                if (PermissionHelper.getInstance().hasPermission(CoreData.getInstance().getContext(), permission)) {
                    iterator.remove();
                }
            }

            // If anything is still missing, PermissionAgreeCallback takes over from the dialog and
            // startSdk is not called here.
            if (!permissions.isEmpty()) {
                PermissionsRequestTipsDialog.show(CoreData.getInstance().getContext(), new PermissionAgreeCallback(gameCore, permissions));
                return;
            }
        }

        gameCore.startSdk();
    }

    /**
     * May return null before CoreData holds a context; message 200 checks for that before
     * broadcasting.
     */
    Context getAppContext() {
        return CoreData.getInstance().getContext();
    }

    @NonNull
    public static String getRefer(Context context) {
        return SdkGlobals.getRefer(context);
    }

    public static String getSDKDev(Context context) {
        return DeviceHelper.getDeviceId(context);
    }

    /**
     * Returns SdkGlobals.allowLogin; the context is not used.
     */
    public static boolean getSDKPayShow(Context context) {
        return SdkGlobals.allowLogin;

    }

    public static String getSDKVersion() {
        return sdkVersion;
    }

    /**
     * Null when no user is stored in CoreData; the context is not used, as in getUserId and
     * getUserName.
     */
    @Nullable
    public static String getToken(Context context) {
        if (CoreData.getInstance().getUser() != null) {
            return CoreData.getInstance().getUser().getToken();
        } else {
            return null;
        }
    }

    @Nullable
    public static String getUserId(Context context) {
        if (CoreData.getInstance().getUser() != null) {
            return CoreData.getInstance().getUser().getUid();
        } else {
            return null;
        }
    }

    @Nullable
    public static String getUserName(Context context) {
        if (CoreData.getInstance().getUser() != null) {
            return CoreData.getInstance().getUser().getNick();
        } else {
            return null;
        }
    }

    /**
     * Null and duplicate listeners are ignored. The proxy is made only while CoreData has no
     * listener, so later calls just add to the list it already iterates. Each call reaches
     * listeners in the order they were added; an exception from one stops delivery to the rest.
     */
    @Override
    public void addCallback(LSListener listener) {
        Logger.i(NativeLoader.decode(new byte[]{}, new byte[]{}));

        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }

        if (CoreData.getInstance().getListener() == null) {
            // Single proxy that forwards every listener call to all registered listeners
            LSListener listener1 = (LSListener) Proxy.newProxyInstance(LSListener.class.getClassLoader(), new Class<?>[]{LSListener.class}, new InvocationHandler() {
                @Override
                public Object invoke(final Object proxy, final Method method, final Object[] args) throws IllegalAccessException, InvocationTargetException {
                    for (LSListener val : listeners) {
                        method.invoke(val, args);
                    }

                    return null;
                }
            });

            CoreData.getInstance().setListener(listener1);
        }
    }

    /**
     * Sends the map as a form post through SdkManager and reports to the given callback.
     */
    public static void paySecondRequest(Context context, String url, HashMap<String, String> map, Callback callback) {
        SdkManager.getInstance().postMap(context, url, map, callback, true, true);
    }

    /**
     * Acts only when all is 0. SparseArray.get(0) looks up the entry keyed 0, not the first by
     * index, and the dialog is shown from the main-thread handler.
     */
    public void clickIcon(int all) {
        if (all == 0) {
            final SparseArray icons = ActionDispatcher.getInstance().getDialogs(ActionDispatcher.RedirectType.ICON);

            if (icons != null && icons.size() > 0) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((WebViewDialog) icons.get(0)).show();
                    }
                });
            }
        }

    }

    /**
     * Exit handling, including any dialog, is left to ExitDialogHelper.
     */
    @Override
    public void exit(Context context) {
        Logger.i(NativeLoader.decode(new byte[]{}, new byte[]{}));
        ExitDialogHelper.getInstance().requestExit(context);
    }

    /**
     * Subclasses build the platform-specific ILSApi from the game data and listener.
     */
    public abstract ILSApi getPlatform(Context context, GameData gameData, LSListener listener);

    /**
     * Starts from the common request params; refer goes into sdkCommonParams when that exists,
     * otherwise into the map under a decoded key, before the post to the active-page URL.
     */
    public void i(final Context context, final String refer, final Callback callback){
        HashMap<String, Object> map = SdkManager.getCommonParams(context);
        if (sdkCommonParams != null) {
            sdkCommonParams.refer = refer;
        }else {
            map.put(NativeLoader.decode(new byte[]{}, new byte[]{}), refer);
        }

        SdkManager.getInstance().postJson(context, PageUrlManager.activePageUrl, new JSONObject(map), callback, false, 1);
    }

    /**
     * Goes through the Context overload, so both init paths behave the same.
     */
    @AnyThread
    @Override
    public void init(Activity activity) {
        init((Context) activity);
    }

    /**
     * Stays false until a platform is set, which is what blocks pay in message 100.
     */
    @Override
    public boolean isLogin(Context context) {
        if (sdkapi != null) {
            return sdkapi.isLogin(context);
        }
        return false;
    }

    /**
     * Three cases: a saved account with a non-empty password registers with it; otherwise the last
     * cached account is saved to settings first and then used; with no cache, a random 6-digit
     * string is passed to loginThrottled.
     */
    public void l(Context context) {
        String username = SettingsStore.loadAccount(context);
        String password = SettingsStore.loadPassword(context);
        if (!"".equals(username) && !"".equals(password)) {
            LoginManager.getInstance().register(context, username, password, (LoginRegisterActivity) null);
        } else {
            List<AccountInfo> cache = AccountStore.loadAccounts(context);
            if (cache.size() > 0) {
                username = cache.get(cache.size() - 1).getAccount();
                password = cache.get(cache.size() - 1).getPassword();
                SettingsStore.saveAccount(context, username);
                SettingsStore.savePassword(context, password);
                LoginManager.getInstance().register(context, username, password, (LoginRegisterActivity) null);
            } else {
                password = DeviceHelper.randomDigits(6);
                LoginManager.getInstance().loginThrottled(context, password, (LoginRegisterActivity) null);
            }
        }
    }

    /**
     * Posts message 10; if no platform exists by the time it runs, the listener gets code -1.
     */
    @AnyThread
    @Override
    public void login(Context context) {
        Logger.i(NativeLoader.decode(new byte[]{}, new byte[]{}));

        handler.obtainMessage(10, context).sendToTarget();
    }

    /**
     * With no platform the call does nothing and the listener is not told; message 11 checks
     * sdkapi again before forwarding.
     */
    @AnyThread
    @Override
    public void logout(Context context) {
        Logger.i(NativeLoader.decode(new byte[]{}, new byte[]{}));

        if (sdkapi != null) {
            handler.obtainMessage(11, context).sendToTarget();
        }
    }

    /**
     * sdkapi is checked when the task runs, not when it is posted, so a platform that appears in
     * between still gets the result.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Logger.i(NativeLoader.decode(new byte[]{}, new byte[]{}));

        taskRunner.post(new MainPostThread.PostedRunnable() {
            @Override
            public void run() {
                if (sdkapi != null) {
                    sdkapi.onActivityResult(requestCode, resultCode, data);

                    Logger.i(NativeLoader.decode(new byte[]{}, new byte[]{}));
                }
            }
        });
    }

    /**
     * Runs at once rather than through taskRunner. Removing all handler messages drops any queued
     * login, pay or report that has not yet run.
     */
    @Override
    public void onDestroy() {
        Logger.i(NativeLoader.decode(new byte[]{}, new byte[]{}));

        if (sdkapi != null) {
            sdkapi.onDestroy();
        }
        sdkapi = null;
        listeners.clear();
        FloatWindowManager.getInstance().destroy();
        com.fenterex.FloatWindowManager.getInstance().dismiss();
        ActionDispatcher.getInstance().clear();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onNewIntent(final Intent intent) {
        // Same pattern as the other lifecycle forwards: sdkapi is checked inside the posted task.
        Logger.i(NativeLoader.decode(new byte[]{}, new byte[]{}));

        taskRunner.post(new MainPostThread.PostedRunnable() {
            @Override
            public void run() {
                if (sdkapi != null) {
                    sdkapi.onNewIntent(intent);

                    Logger.i(NativeLoader.decode(new byte[]{}, new byte[]{}));
                }
            }
        });
    }

    @Override
    public void onPause() {
        // Forwarded through taskRunner like onResume, so pause and resume reach the platform in
        // the order they were posted.
        Logger.i(NativeLoader.decode(new byte[]{}, new byte[]{}));

        taskRunner.post(new MainPostThread.PostedRunnable() {
            @Override
            public void run() {
                if (sdkapi != null) {
                    sdkapi.onPause();

                    Logger.i(NativeLoader.decode(new byte[]{}, new byte[]{}));
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // The arrays are handed to the platform as passed; the null check happens only when the
        // task runs.
        Logger.i(NativeLoader.decode(new byte[]{}, new byte[]{}));

        taskRunner.post(new MainPostThread.PostedRunnable() {
            @Override
            public void run() {
                if (sdkapi != null) {
                    sdkapi.onRequestPermissionsResult(requestCode, permissions, grantResults);

                    Logger.i(NativeLoader.decode(new byte[]{}, new byte[]{}));
                }
            }
        });
    }

    @Override
    public void onResume() {
        // Forwarded through taskRunner; nothing happens if no platform exists at run time.
        Logger.i(NativeLoader.decode(new byte[]{}, new byte[]{}));

        taskRunner.post(new MainPostThread.PostedRunnable() {
            @Override
            public void run() {
                if (sdkapi != null) {
                    sdkapi.onResume();

                    Logger.i(NativeLoader.decode(new byte[]{}, new byte[]{}));
                }
            }
        });
    }

    @Override
    public void onStart() {
        // Forwarded through taskRunner like the other lifecycle callbacks.
        Logger.i(NativeLoader.decode(new byte[]{}, new byte[]{}));

        taskRunner.post(new MainPostThread.PostedRunnable() {
            @Override
            public void run() {
                if (sdkapi != null) {
                    sdkapi.onStart();

                    Logger.i(NativeLoader.decode(new byte[]{}, new byte[]{}));
                }
            }
        });
    }

    /**
     * The order goes into the message Bundle, so LSOrder must be Serializable; message 100 reads
     * it back with the same key.
     */
    @AnyThread
    @Override
    public void pay(Context context, final LSOrder lsOrder) {
        Logger.i(NativeLoader.decode(new byte[]{}, new byte[]{}));
        Message msg = handler.obtainMessage(100, context);
        msg.getData().putSerializable(NativeLoader.decode(new byte[]{}, new byte[]{}), lsOrder);
        msg.sendToTarget();
    }

    /**
     * Returns whether the listener was present; the proxy stays installed even when the list
     * becomes empty.
     */
    public boolean removeCallback(LSListener listener) {
        return listeners.remove(listener);
    }

    /**
     * Only an Activity refreshes the stored SDK activity; any other Context is ignored.
     */
    @Override
    public void setContext(Context context) {
        if (context instanceof Activity) {
            CoreData.getInstance().refreshSDKActivity((Activity) context);
        }
    }

    /**
     * Only stored in CoreData; this class never reads it back.
     */
    public void setIconCallback(IconCallback callback) {
        CoreData.getInstance().setIconCallback(callback);
    }
}
