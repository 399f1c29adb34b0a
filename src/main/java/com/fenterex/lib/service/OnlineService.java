/*
 * Background service that repeatedly posts online-time reports. onCreate works out the interval
 * from a stored number and registers a receiver for three actions. A start command carrying a JSON
 * extra with the role-info event records the start time, reports at once and schedules reportTask,
 * which reposts itself while active. The receiver pauses reporting on two actions and resumes it
 * on the third. Each report adds the stored value and the start and current times in seconds to
 * the parameters, then posts them to onlineUrl.
 */
package com.fenterex.lib.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.fenterex.lib.http.Callback;
import com.fenterex.lib.model.LSEventData;
import com.fenterex.lib.utils.Logger;
import com.fenterex.SettingsStore;
import com.fenterex.PageUrlManager;
import com.fenterex.SdkManager;
import com.fenterex.PlaytimeManager;
import com.example.nativeloader.C0892;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Description   : 在线服务. </p>
 */
public class OnlineService extends Service {

    /** 是否继续定时上报 */
    public boolean active = false;
    /**
     * Zero means no reporting: onStartCommand won't activate and reportTask won't reschedule.
     */
    private long intervalMs = 0;
    /**
     * Parsed once per start command; each sendReport adds its three fields to this same object.
     */
    private JSONObject reportParams;
    private String extraJson = "";
    private StateReceiver receiver = null;
    private Handler handler;
    /**
     * Set in epoch seconds only on the role-info event; a value above zero tells the receiver that
     * reporting has started.
     */
    private long startTime = 0L;
    private long lastTickTime = 0;
    private long nowTime = 0;

    /**
     * Reposts itself, so the loop runs until active is false or the task is removed. Each run
     * refreshes nowTime before sending.
     */
    private final Runnable reportTask = new Runnable() {
        @Override
        public void run() {
            if (active) {
                nowTime = System.currentTimeMillis() / 1000L;
                sendReport();
                if (intervalMs > 0) {
                    getHandler().postDelayed(reportTask, intervalMs);
                }
            }
        }
    };


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String loadToken = SettingsStore.loadSeptenaryString(this);
        if (!"".equals(loadToken)) {
            // A non-numeric stored value makes parseInt throw here.
            int loadTime = Integer.parseInt(loadToken);
            if (loadTime > 40) {
                // Example: stored 41 gives needTime 0, so the interval is 5 minutes, 300000 ms;
                // stored 43 gives 15 minutes, 900000 ms. Values of 40 or less leave the interval
                // at 0.
                int needTime = loadTime - 41;
                intervalMs = (5 + 5 * (needTime)) * 60 * 1000;
            }
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(C0892.oOoOo00Oo0Oo(new byte[]{ }, new byte[]{ }));
        filter.addAction(C0892.oOoOo00Oo0Oo(new byte[]{ }, new byte[]{ }));
        filter.addAction(C0892.oOoOo00Oo0Oo(new byte[]{ }, new byte[]{ }));
        receiver = new StateReceiver();
        // Unregistered in onDestroy.
        registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        // Removes any pending reportTask so nothing is reported after destroy.
        getHandler().removeCallbacks(reportTask);
    }

    @SuppressLint("WrongConstant")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // If getExtras() returns null, the exception is caught below and the same start result
            // is returned without activating.
            extraJson = intent.getExtras().getString(C0892.oOoOo00Oo0Oo(new byte[]{ }, new byte[]{ }), "");
            if (extraJson != null && !"".equals(extraJson)) {
                if (intervalMs > 0) {
                    // active is set before parsing, so it stays true even if the JSON fails or
                    // names another event.
                    active = true;
                    try {
                        reportParams = new JSONObject(extraJson);
                        // Only the role-info event starts timing and scheduling.
                        if ((reportParams.getInt(C0892.oOoOo00Oo0Oo(new byte[]{ }, new byte[]{ }))) == LSEventData.EVENT_ENTER_ROLEINFO) {
                            startTime = System.currentTimeMillis() / 1000L;
                            sendReport();
                            getHandler().postDelayed(reportTask, intervalMs);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            return super.onStartCommand(intent, flags, startId);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 上报数据.
     */
    private void sendReport() {
        // Nothing is sent before any start command has supplied parameters.
        if (reportParams != null) {
            SdkManager sdkManager = SdkManager.getInstance();
            // This is the same object as reportParams, so the puts overwrite the same keys on
            // every call.
            JSONObject params = reportParams;
            String now = "" + nowTime;
            String start = "" + startTime;
            Callback callback = new Callback() {
                @Override
                public void callback(String str) {
                    Logger.i(C0892.oOoOo00Oo0Oo(new byte[]{ }, new byte[]{ }));
                }
            };
            try {
                params.put(C0892.oOoOo00Oo0Oo(new byte[]{ }, new byte[]{ }),
                        SettingsStore.loadSeptenaryString(this));
                params.put(C0892.oOoOo00Oo0Oo(new byte[]{ }, new byte[]{ }), start);
                params.put(C0892.oOoOo00Oo0Oo(new byte[]{ }, new byte[]{ }), now);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The callback only logs, whatever the response.
            sdkManager.postJson(this, PageUrlManager.onlineUrl, params, callback, false, 0);
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Shows the warning with code 4, where exit uses 1.
        PlaytimeManager.getInstance().showPlaytimeWarning(4);
    }

    public Handler getHandler() {
        // Created lazily on first use; every caller shares this one handler.
        if (handler == null) {
            handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    /** 上一次计时的时间 */
                    lastTickTime = nowTime;
                    nowTime = System.currentTimeMillis() / 1000L;
                    // Both values are in seconds, so an extra report is sent only when the gap
                    // exceeds 60000 seconds.
                    if (nowTime - lastTickTime > 60000) {
                        /** 距上次计时间隔过长时重新上报一次数据 */
                        sendReport();
                    }
                    return false;
                }
            });

        }
        return handler;
    }

    class StateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both pause actions clear active; only the one checked next also removes the pending
            // task. For the other, a queued reportTask still runs once, sees active false and
            // stops.
            if (C0892.oOoOo00Oo0Oo(new byte[]{ }, new byte[]{ }).equals(intent.getAction())
                    || C0892.oOoOo00Oo0Oo(new byte[]{ }, new byte[]{ }).equals(intent.getAction())) {
                active = false;
                if (C0892.oOoOo00Oo0Oo(new byte[]{ }, new byte[]{ }).equals(intent.getAction())) {
                    getHandler().removeCallbacks(reportTask);
                }
                // Triggers the gap check in the handler callback, which may send one last report.
                getHandler().sendEmptyMessage(0);
            } else if (C0892.oOoOo00Oo0Oo(new byte[]{ }, new byte[]{ }).equals(intent.getAction())) {
                // Resumes only if reporting had started. Pending runs are removed first to avoid
                // double scheduling, and the next report waits a full interval.
                active = true;
                // 恢复后重新开始已开始过的定时上报（暂停时已停下）
                if (startTime > 0) {
                    getHandler().removeCallbacks(reportTask);
                    getHandler().postDelayed(reportTask, intervalMs);
                }
            }
        }
    }

}
