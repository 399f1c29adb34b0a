/*
 * Sends binding requests for the current user and reports the outcome through BindCallback. Three
 * kinds of request are sent: a phone number with an SMS code, a name with an ID card number, or an
 * external value to verify. Each method reads the user's token from CoreData, builds a response
 * handler, then posts a map of entries through SdkManager. The handler treats a parsed status of 0
 * as success. For phone and ID card binding it first copies the submitted value onto the cached
 * user, then calls onSuccess. Any other status or a parse error becomes onFailure.
 */
package com.fenterex;

import com.example.nativeloader.NativeLoader;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.http.Callback;
import com.fenterex.lib.views.activitys.LSBindInfoActivity;

import java.util.HashMap;

import org.json.JSONObject;

public class BindPresenter {
    private final LSBindInfoActivity activity;

    public interface BindCallback {
        void onSuccess();
        void onFailure(String error);
    }

    public BindPresenter(LSBindInfoActivity activity) {
        this.activity = activity;
    }

    public void bindPhone(String phone, String smsCode, BindCallback callback) {
        SdkManager.getInstance();
        // The token is read while the request is built, so CoreData must already hold a user at
        // this point.
        String token = CoreData.getInstance().getUser().getToken();
        Callback requestCallback = new Callback() {
            @Override
            public void callback(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    // optInt falls back to -1, so a missing or non-numeric status field is treated
                    // as a failure rather than a success.
                    if (obj.optInt(NativeLoader.decodeString(new byte[]{}, new byte[]{}), -1) == 0) {
                        // The cached user is updated only after a status of 0, so a failed bind
                        // leaves the local phone unchanged.
                        CoreData.getInstance().getUser().setPhone(phone);
                        callback.onSuccess();
                    } else {
                        // When the response has no message field, the decoded default text is
                        // passed instead, so onFailure still receives a string.
                        callback.onFailure(obj.optString(NativeLoader.decodeString(new byte[]{}, new byte[]{}), NativeLoader.decodeString(new byte[]{}, new byte[]{})));
                    }
                } catch (Exception e) {
                    // Unparseable responses land here, and getMessage may return null, so callers
                    // should not assume a non-null error.
                    callback.onFailure(e.getMessage());
                }
            }
        };
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put(NativeLoader.decodeString(new byte[]{}, new byte[]{}), phone);
            map.put(NativeLoader.decodeString(new byte[]{}, new byte[]{}), smsCode);
            map.put(NativeLoader.decodeString(new byte[]{}, new byte[]{}), token);
            map.put(NativeLoader.decodeString(new byte[]{}, new byte[]{}), NativeLoader.decodeString(new byte[]{}, new byte[]{}));
            // Errors while building or posting the request are only printed, and in that case the
            // callback is never invoked.
            SdkManager.getInstance().postJson(activity, PageUrlManager.BIND_PHONE, new JSONObject(map), requestCallback, true, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bindIdcard(String name, String idcard, BindCallback callback) {
        SdkManager.getInstance();
        String token = CoreData.getInstance().getUser().getToken();
        Callback requestCallback = new Callback() {
            @Override
            public void callback(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.optInt(NativeLoader.decodeString(new byte[]{}, new byte[]{}), -1) == 0) {
                        // As in bindPhone, the ID card number is stored on the cached user only
                        // when the status is 0.
                        CoreData.getInstance().getUser().setIdcard(idcard);
                        callback.onSuccess();
                    } else {
                        callback.onFailure(obj.optString(NativeLoader.decodeString(new byte[]{}, new byte[]{}), NativeLoader.decodeString(new byte[]{}, new byte[]{})));
                    }
                } catch (Exception e) {
                    callback.onFailure(e.getMessage());
                }
            }
        };
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put(NativeLoader.decodeString(new byte[]{}, new byte[]{}), name);
            map.put(NativeLoader.decodeString(new byte[]{}, new byte[]{}), idcard);
            map.put(NativeLoader.decodeString(new byte[]{}, new byte[]{}), token);
            map.put(NativeLoader.decodeString(new byte[]{}, new byte[]{}), NativeLoader.decodeString(new byte[]{}, new byte[]{}));
            SdkManager.getInstance().postJson(activity, PageUrlManager.BIND_IDCARD, new JSONObject(map), requestCallback, true, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the two bind methods, success here changes no cached user field. The map is also
     * handed to postMap as is, rather than being wrapped in a JSONObject for postJson.
     */
    public void verifyBind(String externalUrl, BindCallback callback) {
        SdkManager.getInstance();
        String token = CoreData.getInstance().getUser().getToken();
        Callback requestCallback = new Callback() {
            @Override
            public void callback(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.optInt(NativeLoader.decodeString(new byte[]{}, new byte[]{}), -1) == 0) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure(obj.optString(NativeLoader.decodeString(new byte[]{}, new byte[]{}), NativeLoader.decodeString(new byte[]{}, new byte[]{})));
                    }
                } catch (Exception e) {
                    callback.onFailure(e.getMessage());
                }
            }
        };
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put(NativeLoader.decodeString(new byte[]{}, new byte[]{}), externalUrl);
            map.put(NativeLoader.decodeString(new byte[]{}, new byte[]{}), token);
            map.put(NativeLoader.decodeString(new byte[]{}, new byte[]{}), NativeLoader.decodeString(new byte[]{}, new byte[]{}));
            SdkManager.getInstance().postMap(activity, PageUrlManager.VERIFY_BIND, map, requestCallback, true, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void close() {
        activity.finish();
    }
}
