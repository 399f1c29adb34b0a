/*
 * Hosts the SDK's login and registration screens in one activity by swapping a single page view
 * inside a centred ScrollView. onCreate reads the page number from the launch intent, with 4 as
 * the default, and calls switchPage. switchPage clears the container, builds or reuses the
 * matching view with its presenter, optionally slides it in, and records the page in pageType. The
 * back key, onDestroy and the polling started by onActivityResult report outcomes to CoreData's
 * listener or LoginManager. On top of normal touch dispatch, dispatchTouchEvent watches for a
 * four-finger gesture, and onResume refreshes the saved-account page once whenever
 * SdkGlobals.hasLaunched is set.
 */
package com.fenterex.lib.moudle.login.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.http.Callback;
import com.fenterex.lib.utils.ToastUtil;
import com.fenterex.lib.views.activitys.BaseActivity;
import com.fenterex.lib.views.activitys.LSBindInfoActivity;
import com.fenterex.SettingsStore;
import com.fenterex.LoginPhoneView;
import com.fenterex.SavedAccountLoginView;
import com.fenterex.DeviceHelper;
import com.fenterex.SdkManager;
import com.fenterex.CachePageView;
import com.fenterex.LoginPresenter;
import com.fenterex.LoginManager;
import com.fenterex.PhoneLoginPresenter;
import com.fenterex.LoadingDialog;
import com.fenterex.AccountLoginView;
import com.fenterex.SdkGlobals;
import com.fenterex.InfoDialog;
import com.fenterex.ResourceUtils;
import com.fenterex.ResponseValidator;
import com.fenterex.LoginLoader;
import com.fenterex.AccountLoginPresenter;
import com.fenterex.ViewCapture;
import com.example.nativeloader.NativeLoader;

import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRegisterActivity extends BaseActivity {
    /**
     * Key of the launch intent extra that holds the starting page number; onCreate and the phone
     * page's tip check both read it, with 4 as the default.
     */
    public static String intentExtraKey = NativeLoader.readText(new byte[]{}, new byte[]{});

    /**
     * Start Y of each of the four tracked pointers; a 0 at index 0 means no gesture is being
     * tracked.
     */
    private final float[] startYs = new float[]{0, 0, 0, 0};
    public ViewGroup container;
    public RegisterSuccessView successView;
    /**
     * Passed to submitPhoneParam on every poll after request 1001 returns.
     */
    public String requestUrl;
    Animation currentAnimation;
    /**
     * Page number last passed to switchPage; 3 blocks the back key, and page 6 receives the
     * previous value as the page it came from.
     */
    private int pageType;

    private AccountLoginView formView;
    private SavedAccountLoginView mainView;
    private LoginPhoneView loginView;
    private CachePageView infoView;
    /**
     * Time in milliseconds when the fourth pointer went down.
     */
    private long timestamp;
    /**
     * True only after finish() was called, so onDestroy can tell an explicit close from other
     * destruction.
     */
    private boolean finishing;
    private TranslateAnimation slideRightAnimation;
    private TranslateAnimation slideLeftAnimation;
    private ScheduledExecutorService scheduler;
    /**
     * Number of poll runs since the current scheduler started; reaching four ends polling.
     */
    private int retryCount;
    /**
     * Largest pointer count seen since the last one-finger event; set to 5 after a timed release
     * so the gesture cannot fire again until the fingers drop to one.
     */
    private int maxPointerCount;
    private InfoDialog secretDialog;

    // Four fingers held for over 3 seconds, each moved more than 500px vertically, open the hidden dialog
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int pointerCount = event.getPointerCount();
        if (maxPointerCount < pointerCount) {
            maxPointerCount = pointerCount;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_POINTER_DOWN) {
            // Tracking starts only when exactly four pointers are down, no more were ever down,
            // and no start is recorded yet; the loop stays inside startYs because maxPointerCount
            // is at most 4 here.
            if (maxPointerCount <= 4 && pointerCount == 4 && startYs[0] == 0) {
                timestamp = System.currentTimeMillis();
                try {
                    for (int i = 0; i < maxPointerCount; i++) {
                        startYs[i] = event.getY(i);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (action == MotionEvent.ACTION_POINTER_UP) {
            try {
                // During ACTION_POINTER_UP the lifting pointer is still counted, so this matches
                // the first of the four fingers leaving.
                if (maxPointerCount <= 4 && pointerCount == 4) {
                    if ((System.currentTimeMillis() - timestamp) > 3000) {
                        maxPointerCount = 5;
                        boolean[] result = new boolean[]{false, false, false, false};
                        // Example: if the fingers started at y 100 to 400 and each is now 600 px
                        // from its start, every entry is true and the dialog opens.
                        for (int i = 3; i > -1; i--) {
                            float y = event.getY(i);
                            result[i] = Math.abs(y - startYs[i]) > 500;
                        }
                        if (result[0] && result[1] && result[2] && result[3]) {
                            if (secretDialog == null) {
                                secretDialog = new InfoDialog(this, true);
                            }
                            if (!secretDialog.isShowing()) {
                                secretDialog.show();
                            }
                            // Returning true consumes the event, so views below never see this
                            // release.
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Dropping back to one finger resets tracking, so a new gesture can start.
        if (pointerCount == 1) {
            maxPointerCount = 0;
            Arrays.fill(startYs, 0);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * pageWhich selects 1 saved account, 3 registration success, 4 phone login, 5 account form or
     * 6 cache page; any other value leaves the container empty but is still stored in pageType.
     * animated 1 slides the page in from the right, 2 from the left, and any other value shows it
     * without animation.
     */
    public void switchPage(int pageWhich, int animated) {
        if (container == null) return;
        int width = container.getWidth();
        // Before the first layout pass, as during onCreate, the container width is 0, so the
        // screen width is used as the slide distance.
        if (width == 0) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            width = dm.widthPixels;
        }
        container.removeAllViews();
        switch (animated) {
            case 1:
                // Each animation is built once, so its distance stays the width seen on first use
                // even if the container later resizes.
                if (slideRightAnimation == null) {
                    slideRightAnimation = new TranslateAnimation(width, 0, 0, 0);
                    slideRightAnimation.setDuration(200);
                }
                currentAnimation = slideRightAnimation;
                break;
            case 2:
                if (slideLeftAnimation == null) {
                    slideLeftAnimation = new TranslateAnimation(-width, 0, 0, 0);
                    slideLeftAnimation.setDuration(200);
                }
                currentAnimation = slideLeftAnimation;
                break;
            default:
                currentAnimation = null;
        }
        switch (pageWhich) {
            case 1:
                // Unlike the other pages, this one gets a new view and presenter on every switch.
                mainView = new SavedAccountLoginView(this);
                mainView.setPresenter(new LoginPresenter(this, this));
                container.addView(mainView);
                if (currentAnimation != null) {
                    mainView.startAnimation(currentAnimation);
                }
                break;
            case 3:
                if (successView == null) {
                    successView = new RegisterSuccessView(this, null);
                }
                container.addView(successView);
                // Posted so it runs after the view is attached. On Android M and later it first
                // checks a runtime permission; if that is missing it shows a toast and skips the
                // screenshot of the info layout.
                successView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (checkCallingOrSelfPermission(NativeLoader.readText(new byte[]{}, new byte[]{})) != PackageManager.PERMISSION_GRANTED) {
                                ToastUtil.toast(LoginRegisterActivity.this, getString(ResourceUtils.getStringId(LoginRegisterActivity.this, NativeLoader.readText(new byte[]{}, new byte[]{-121, -53}))));
                                return;
                            }
                        }
                        ViewCapture.saveScreenshot(LoginRegisterActivity.this, successView.getInfoLayout());
                        ToastUtil.toast(LoginRegisterActivity.this, getString(ResourceUtils.getStringId(LoginRegisterActivity.this, NativeLoader.readText(new byte[]{}, new byte[]{15, -15}))));
                    }
                });
                if (currentAnimation != null) {
                    successView.startAnimation(currentAnimation);
                }
                break;
            case 4:
                if (loginView == null) {
                    loginView = new LoginPhoneView(this);
                    loginView.setPresenter(new PhoneLoginPresenter(this));
                }
                // Tips show only when the activity was launched with page 1, because the intent
                // extra is read again here instead of pageType.
                loginView.setTipsVisible(getIntent().getIntExtra(intentExtraKey, 4) == 1);
                container.addView(loginView);
                if (currentAnimation != null) {
                    loginView.startAnimation(currentAnimation);
                }
                break;
            case 5:
                if (formView == null) {
                    formView = new AccountLoginView(this);
                    formView.setPresenter(new AccountLoginPresenter(this));
                }
                container.addView(formView);
                if (currentAnimation != null) {
                    formView.startAnimation(currentAnimation);
                }
                break;
            case 6:
                if (infoView == null) {
                    infoView = new CachePageView(this);
                    infoView.setPresenter(new LoginLoader(this));
                }
                // Runs before pageType is updated below, so the cache page receives the page the
                // user came from.
                infoView.dispatchState(pageType);
                infoView.requestPage();
                container.addView(infoView);
                if (currentAnimation != null) {
                    infoView.startAnimation(currentAnimation);
                }
                break;
        }
        pageType = pageWhich;
    }

    @Override
    public void finish() {
        // Set before super.finish(), so the later onDestroy sees it.
        finishing = true;
        super.finish();
        // Zero resources remove the exit transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1001 starts polling, and only when no scheduler is running, so a repeated
        // result does not start a second loop.
        if (requestCode == 1001) {
            if (scheduler == null || scheduler.isShutdown()) {
                LoadingDialog dialog = new LoadingDialog(this);
                scheduler = Executors.newSingleThreadScheduledExecutor();
                // The dialog cannot be cancelled by the user; it closes only through the paths
                // below.
                dialog.setCancelable(false);
                dialog.show();
                retryCount = 0;

                // Poll the result every 2 seconds until it is final or 4 attempts have passed
                scheduler.scheduleWithFixedDelay(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because shutdownNow can race with a run that is already
                        // queued.
                        if (scheduler.isShutdown()) return;
                        // Counted when a request is sent, not when its answer comes back.
                        retryCount++;

                        SdkManager.getInstance().submitPhoneParam(LoginRegisterActivity.this, requestUrl, new Callback() {
                            @Override
                            public void callback(String json) {
                                // An answer that arrives after polling has stopped only closes the
                                // dialog.
                                if (scheduler.isShutdown()) {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    return;
                                }
                                try {
                                    JSONObject obj = new JSONObject(json);
                                    int state = obj.optInt(NativeLoader.readText(new byte[]{}, new byte[]{}), -1);
                                    // State 0 ends polling and processes the login, 1 keeps
                                    // polling, and any other value shows the server message and
                                    // stops; unparsable JSON is ignored until the retry limit.
                                    switch (state) {
                                        case 0: {
                                            if (dialog.isShowing()) {
                                                dialog.dismiss();
                                            }
                                            scheduler.shutdownNow();
                                            try {
                                                // When the response is accepted, the activity
                                                // closes. It then reports the login state, or opens
                                                // LSBindInfoActivity if a phone, real name or
                                                // account still needs binding.
                                                if (ResponseValidator.handleLoginResponse(LoginRegisterActivity.this, json, null, null, false)) {
                                                    SettingsStore.saveFlag(LoginRegisterActivity.this, false);
                                                    dialog.dismiss();
                                                    LoginRegisterActivity.this.finish();
                                                    if (!SdkGlobals.needBindPhone && !SdkGlobals.needRealName && !SdkGlobals.needBindAccount) {
                                                        LoginManager.getInstance().checkLoginState();
                                                    } else {
                                                        LoginRegisterActivity.this.startActivity(LSBindInfoActivity.createIntent(LoginRegisterActivity.this, true));
                                                    }
                                                }
                                            } catch (Exception e) {
                                                ToastUtil.mctoast(LoginRegisterActivity.this, NativeLoader.readText(new byte[]{}, new byte[]{}));
                                            }
                                        }
                                        break;
                                        case 1:
                                            break;
                                        default:
                                            ToastUtil.mctoast(LoginRegisterActivity.this, obj.optString(NativeLoader.readText(new byte[]{}, new byte[]{}), NativeLoader.readText(new byte[]{}, new byte[]{}))); {
                                                if (dialog.isShowing()) {
                                                    dialog.dismiss();
                                                }
                                                scheduler.shutdownNow();
                                            }
                                    }
                                } catch (JSONException e) {
                                } finally {
                                    // Example: the first run starts at 1 s with 2 s between runs,
                                    // so the fourth answer arrives after about 7 s; retryCount 4
                                    // then stops polling with a toast, whatever the state was.
                                    if (retryCount >= 4) {
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                        ToastUtil.toast(LoginRegisterActivity.this, NativeLoader.readText(new byte[]{}, new byte[]{-36, 109}));
                                        scheduler.shutdownNow();
                                    }
                                }
                            }
                        });
                    }
                }, 1, 2, TimeUnit.SECONDS);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The success page cannot be left with the back key.
        if (pageType == 3) {
            return;
        }
        // Code 205 is reported to the listener before the default back handling closes the
        // activity.
        CoreData.getInstance().getListener().login(205, NativeLoader.readText(new byte[]{}, new byte[]{}));
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // A ScrollView lets tall pages scroll inside the wrap-content, centred container.
        container = new ScrollView(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            container.setElevation(10);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        setContentView(container, lp);

        pageType = getIntent().getIntExtra(intentExtraKey, 4);

        switchPage(pageType, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the phone page's countdown so it no longer runs against a destroyed view.
        if (loginView != null) {
            loginView.cancelCountDown();
        }
        // Stops any polling that is still running.
        if (scheduler != null && !scheduler.isShutdown()) {
            scheduler.shutdownNow();
        }
        // When the activity is destroyed without finish() and the launcher activity uses
        // singleTask, the listener gets code -1.
        if (!finishing) {
            ActivityInfo info = DeviceHelper.getLauncherActivityInfo(this);
            if (info != null && info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                CoreData.getInstance().getListener().login(-1, NativeLoader.readText(new byte[]{}, new byte[]{}));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared after one use, so the saved account and password are reloaded into
        // page 1 only once each time the flag is set.
        if (SdkGlobals.hasLaunched) {
            if (mainView != null) {
                String account = SettingsStore.loadAccount(this);
                String password = SettingsStore.loadPassword(this);
                mainView.showAccount(account, password);
            }
            SdkGlobals.hasLaunched = false;
        }
    }
}
