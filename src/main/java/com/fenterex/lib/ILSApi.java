/*
 * Single entry point the game calls. It covers setup through setContext or init, and a listener
 * added with addCallback that receives the results as an LSListener. It also covers account and
 * payment calls, event reports through logAction or reportData, and Activity lifecycle mirrors.
 */
package com.fenterex.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenterex.lib.bean.LSLogActionData;
import com.fenterex.lib.model.order.LSOrder;

import org.json.JSONObject;

/**
 * SDK 对外的接口：游戏调用的初始化、登录、支付、上报、退出与生命周期方法。
 */
public interface ILSApi {

    void setContext(Context context);

    void init(Context context);

    void init(Activity activity);

    void addCallback(LSListener listener);

    void login(Context context);

    void logout(Context context);

    boolean isLogin(Context context);

    void pay(Context context, LSOrder order);

    void exit(Context context);

    void logAction(Context context, LSLogActionData actionData);

    void reportData(JSONObject data);

    /**
     * These mirror the Activity callbacks of the same names; the game forwards its own activity's
     * calls unchanged.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onRestart();

    void onStart();

    void onStop();

    void onDestroy();

    void onPause();

    void onResume();
}
