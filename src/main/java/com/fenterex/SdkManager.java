/*
 * Builds every SDK server request as JSON from common parameters plus call-specific pairs, then
 * sends it through a new RequestHelper. Callers get the reply only through the Callback they pass
 * in. The login, config and status methods differ only in URL, extra pairs and whether a loading
 * dialog shows. postLog bypasses RequestHelper and gives the data to ReportSender without a
 * callback.
 */
package com.fenterex;

import android.content.Context;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.http.Callback;
import com.fenterex.lib.model.init.GameData;
import com.example.nativeloader.NativeLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * SDK 的服务器请求：远程配置、数据上报、状态查询与登录请求，以及各界面发请求用的 post 系列方法。
 * 请求经 RequestHelper 交给 RequestTask，由原生库发出；答复交给回调。
 */
public class SdkManager {

    /**
     * Created lazily by getInstance and never reset afterwards.
     */
    private static SdkManager instance;

    protected SdkManager() {
    }

    /**
     * The inner second null check stops two threads that both passed the outer check from each
     * creating an instance.
     */
    public static SdkManager getInstance() {
        if (instance == null) {
            synchronized (SdkManager.class) {
                if (instance == null) {
                    instance = new SdkManager();
                }
            }
        }
        return instance;
    }

    /** 每个请求都带的参数：游戏的 appid、游戏编号、渠道与设备 id。 */
    public static HashMap<String, Object> getCommonParams(Context context) {
        // Builds a new map on every call, so callers may add to it or overwrite entries without
        // affecting other requests.
        GameData gameData = CoreData.getInstance().getGameData(context);
        HashMap<String, Object> map = new HashMap<>();
        map.put(NativeLoader.decode(new byte[]{}, new byte[]{}), gameData.getAppid());
        map.put(NativeLoader.decode(new byte[]{}, new byte[]{}), gameData.getGameId());
        map.put(NativeLoader.decode(new byte[]{}, new byte[]{}), gameData.getRefer());
        map.put(NativeLoader.decode(new byte[]{}, new byte[]{}), DeviceHelper.getDeviceId(context));
        return map;
    }

    /**
     * Treats pairs as key, value, key, value. A key equal to a common-param key overwrites it. A
     * trailing odd element is dropped because the loop needs i + 1 < length; for example, three
     * strings add only the first pair.
     */
    private static JSONObject withCommonParams(Context context, String... pairs) {
        HashMap<String, Object> map = getCommonParams(context);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return new JSONObject(map);
    }

    /** 拉取远程配置（开关、地址与名单），答复由 ResponseCallback 解析。 */
    public void syncRemoteLists(Context context, Callback callback) {
        // Sends only the common parameters, with no dialog and type 0.
        postJson(context, PageUrlManager.configUrl, withCommonParams(context), callback, false, 0);
    }

    /** 上报游戏的角色数据。 */
    public void report(Context context, JSONObject data, Callback callback) {
        postJson(context, PageUrlManager.reportUrl, data, callback, false, 0);
    }

    /** 查询账号状态（拒绝隐私协议后）。 */
    public void queryStatus(Context context, Callback callback) {
        postJson(context, PageUrlManager.statusUrl, withCommonParams(context), callback, false, 0);
    }

    /** 以一个凭据（游客码或扫码登录的地址）登录。 */
    public void submitPhoneParam(Context context, String value, Callback callback) {
        // The one credential goes under a single extra key, so the guest code and the scan-login
        // address share this request shape.
        postJson(context, PageUrlManager.guestLoginUrl, withCommonParams(context, NativeLoader.decode(new byte[]{}, new byte[]{}), value), callback, false, 0);
    }

    /** 以账号和密码登录。 */
    public void submitTwoParams(Context context, String account, String password, boolean showDialog, Callback callback) {
        // Unlike the other logins, the caller decides whether a loading dialog shows while the
        // request runs.
        postJson(context, PageUrlManager.loginUrl, withCommonParams(context, NativeLoader.decode(new byte[]{}, new byte[]{}), account,
                NativeLoader.decode(new byte[]{}, new byte[]{}), password), callback, showDialog, 0);
    }

    /** 第三方登录：取得跳转地址。 */
    public void submitSingleParam(Context context, String value, Callback callback) {
        // The only login here that always shows the loading dialog.
        postJson(context, PageUrlManager.partnerLoginUrl, withCommonParams(context, NativeLoader.decode(new byte[]{}, new byte[]{}), value), callback, true, 0);
    }

    /** 发送 JSON 请求；showDialog 时显示加载框，type 交给原生库。 */
    public void postJson(Context context, String url, JSONObject params, Callback callback, boolean showDialog, int type) {
        // A new helper is created per request and its dialog is never cancelable. The params are
        // serialized to a string at this point, so later changes to the JSONObject do not affect
        // the request.
        new RequestHelper(context, showDialog, false).request(type, url, params.toString(), callback);
    }

    /** 发送键值参数；showDialog 时显示加载框，cancelable 为加载框可否取消。 */
    public void postMap(Context context, String url, Map<String, ?> params, Callback callback, boolean showDialog, boolean cancelable) {
        // Always uses type 0. The map becomes a JSONObject first, so its values must be ones
        // JSONObject can serialize.
        new RequestHelper(context, showDialog, cancelable).request(0, url, new JSONObject(params).toString(), callback);
    }

    /** 上报日志，不等答复。 */
    public void postLog(Context context, String url, JSONObject data, boolean flag) {
        // The flag is passed on as 1 or 0 alongside the URL and serialized data. No callback
        // exists, so the caller cannot learn whether the report succeeded.
        ReportSender.submit(NativeLoader.decode(new byte[]{}, new byte[]{}), flag ? 1 : 0, url, data.toString());
    }
}
