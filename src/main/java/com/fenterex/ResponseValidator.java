/*
 * Turns a login server answer into the SDK's current user and the flags in SdkGlobals. It also
 * saves the account and password through SettingsStore for later logins. loginWithAccount updates
 * the existing user instead of reading a new answer.
 */
package com.fenterex;

import android.content.Context;
import android.text.TextUtils;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.utils.ToastUtil;
import com.example.nativeloader.NativeLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录应答的处理：登录、注册、游客与扫码登录的应答都经这里记下登录用户。
 * 用户数据按 AccountInfo 的字段名读取（与账号列表相同，见 JsonMapper）。
 */
public class ResponseValidator {

    /**
     * 状态为 0 时记下登录用户与需补绑的项，并保存账号与密码（account、password 为提交的账号与密码，
     * 为 null 时取应答里的），返回 true；否则提示应答的消息，返回 false。isNewAccount 为注册类请求。
     */
    public static boolean handleLoginResponse(Context context, String response, String account, String password, boolean isNewAccount) throws JSONException {
        JSONObject json = new JSONObject(response);
        // A missing status reads as -1, so only an explicit 0 counts as success; any other value
        // toasts the answer's message.
        if (json.optInt(NativeLoader.decode(new byte[]{}, new byte[]{}), -1) != 0) {
            ToastUtil.mctoast(context, json.optString(NativeLoader.decode(new byte[]{}, new byte[]{})));
            return false;
        }
        // getJSONObject throws JSONException when the data object is missing, so a success answer
        // without it fails here.
        JSONObject data = json.getJSONObject(NativeLoader.decode(new byte[]{}, new byte[]{}));
        AccountInfo user = JsonMapper.fromJson(data.toString(), AccountInfo.class);
        CoreData.getInstance().setUser(user);
        // Each flag is true only for the value 1; a missing key reads as 0 and gives false.
        SdkGlobals.needBindPhone = data.optInt(NativeLoader.decode(new byte[]{}, new byte[]{})) == 1;
        SdkGlobals.needRealName = data.optInt(NativeLoader.decode(new byte[]{}, new byte[]{})) == 1;
        SdkGlobals.needBindAccount = data.optInt(NativeLoader.decode(new byte[]{}, new byte[]{})) == 1;
        // Nothing is saved when both the given password and the answer's password are empty or
        // null.
        String savedPassword = password != null ? password : user.getPassword();
        if (!TextUtils.isEmpty(savedPassword)) {
            SettingsStore.saveAccount(context, account != null ? account : user.getAccount());
            SettingsStore.savePassword(context, savedPassword);
        }
        return true;
    }

    /** 网页里换了账号或绑定了新账号：当前用户改用新的昵称、账号、刷新令牌（存作密码）与令牌。 */
    public static void loginWithAccount(Context context, String username, String account, String refreshToken, String token) throws JSONException {
        AccountInfo user = CoreData.getInstance().getUser();
        // Starts from the current user's JSON, or from an empty object when no user is set, and
        // overwrites only these four keys before mapping back.
        JSONObject json = new JSONObject(user != null ? JsonMapper.toJson(user) : "{}");
        json.put("nick", username).put("account", account).put("password", refreshToken).put("token", token);
        CoreData.getInstance().setUser(JsonMapper.fromJson(json.toString(), AccountInfo.class));
    }
}
