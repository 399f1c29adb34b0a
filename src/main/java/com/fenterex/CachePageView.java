/*
 * A login page that asks the server, through SdkManager, for a polling URL and its timing. It then
 * runs TimedRequestTask on a single-thread scheduler every 2 seconds after a 1-second delay and
 * shows progress through showState. Back cancels polling and hands control to the presenter, help
 * calls presenter.showLoading, and retry starts requestPage again. initView must run before
 * initData, which attaches listeners to the views found there, and setPresenter must be called
 * before any button is clicked.
 */
package com.fenterex;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.nativeloader.NativeLoader;
import com.fenterex.lib.http.Callback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 登录页 6：向服务端取本页的查询地址，每 2 秒轮询一次结果（TimedRequestTask），把状态显示在页面上。
 */
public class CachePageView extends BaseLayout {

    /**
     * Replaced on each requestPage call; cancelTimer shuts down the old one and stops its polling.
     */
    ScheduledExecutorService refreshTimer;
    /**
     * Shown with state 3 when the server reply cannot be parsed.
     */
    String networkErrorMessage;
    String updateLabel;
    String pageFormat;
    int totalSeconds;

    private LoginLoader presenter;
    private TextView stateText;
    private View backButton;
    private View helpButton;
    private View retryButton;

    public CachePageView(Context context) {
        super(context, NativeLoader.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public void initView(Context context) {
        stateText = (TextView) findViewById(ResourceUtils.getViewId(context, NativeLoader.decode(new byte[]{}, new byte[]{})));
        backButton = findViewById(ResourceUtils.getViewId(context, NativeLoader.decode(new byte[]{}, new byte[]{})));
        helpButton = findViewById(ResourceUtils.getViewId(context, NativeLoader.decode(new byte[]{}, new byte[]{})));
        retryButton = findViewById(ResourceUtils.getViewId(context, NativeLoader.decode(new byte[]{}, new byte[]{})));
        networkErrorMessage = ResourceUtils.getString(context, NativeLoader.decode(new byte[]{}, new byte[]{}));
        updateLabel = ResourceUtils.getString(context, NativeLoader.decode(new byte[]{}, new byte[]{}));
        pageFormat = ResourceUtils.getString(context, NativeLoader.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public void initData() {
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == backButton) {
                    cancelTimer();
                    presenter.updateState();
                } else if (v == helpButton) {
                    presenter.showLoading();
                } else if (v == retryButton) {
                    requestPage();
                }
            }
        };
        backButton.setOnClickListener(listener);
        helpButton.setOnClickListener(listener);
        retryButton.setOnClickListener(listener);
    }

    public void setPresenter(LoginLoader presenter) {
        this.presenter = presenter;
    }

    // 记下进入本页之前的页面，返回时回到那里
    public void dispatchState(int page) {
        presenter.setState(page);
    }

    // 取查询地址与时长，然后开始轮询；超时时间由服务端给出（秒）
    public void requestPage() {
        // Cancelling first keeps only one polling task alive, even when retry is pressed during
        // polling.
        cancelTimer();
        refreshTimer = Executors.newSingleThreadScheduledExecutor();
        // State 0 with empty text clears the previous message and hides retry.
        showState(0, "");
        SdkManager.getInstance().submitSingleParam(context, NativeLoader.decode(new byte[]{}, new byte[]{}), new Callback() {
            @Override
            public void callback(String result) {
                try {
                    JSONObject data = new JSONObject(result).getJSONObject(NativeLoader.decode(new byte[]{}, new byte[]{}));
                    // optInt gives 0 when the key is absent, while getString throws and leads to
                    // the error state.
                    totalSeconds = data.optInt(NativeLoader.decode(new byte[]{}, new byte[]{}));
                    String url = data.getString(NativeLoader.decode(new byte[]{}, new byte[]{}));
                    // Seconds become milliseconds, for example 120 becomes 120000; a missing value
                    // gives 0.
                    long timeoutMillis = data.optLong(NativeLoader.decode(new byte[]{}, new byte[]{})) * 1000L;
                    // The start time is taken when the reply arrives, so the timeout counts from
                    // then.
                    refreshTimer.scheduleWithFixedDelay(new TimedRequestTask(CachePageView.this, url, System.currentTimeMillis(), timeoutMillis), 1, 2, TimeUnit.SECONDS);
                } catch (JSONException e) {
                    // After a parse error nothing is scheduled, and the retry button is shown.
                    showState(3, networkErrorMessage);
                }
            }
        });
    }

    // 0 等待，1 进行中，2 超时，3 出错；2 与 3 时可重试
    void showState(final int state, final CharSequence text) {
        // post runs the update on the view's UI thread, since the polling task runs on the
        // scheduler's thread.
        post(new Runnable() {
            @Override
            public void run() {
                stateText.setText(text);
                // States 2 and 3 show retry; states 0 and 1 hide it.
                retryButton.setVisibility(state >= 2 ? VISIBLE : GONE);
            }
        });
    }

    void cancelTimer() {
        if (refreshTimer != null) {
            // shutdownNow interrupts a running poll and drops pending ones; the executor cannot be
            // reused, so requestPage creates a new one.
            refreshTimer.shutdownNow();
        }
    }
}
