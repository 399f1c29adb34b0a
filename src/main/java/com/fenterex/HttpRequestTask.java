/*
 * Sends one HTTP request as a background task and passes the decrypted reply, or an error JSON
 * string, to an optional callback. The pre-execute hook shows the loading dialog, and the
 * post-execute and cancel hooks dismiss it. For any base URL other than a decoded constant, the
 * body gets the current domain, is encrypted and is POSTed. While timeouts occur and the activity
 * is alive, the POST is retried against a rewritten URL. That one constant base URL leads to a
 * plain GET instead.
 */
package com.fenterex;

import android.app.Dialog;
import android.support.annotation.Nullable;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.http.Callback;
import com.fenterex.lib.utils.ToastUtil;
import com.example.nativeloader.NativeLoader;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class HttpRequestTask extends ThreadedAsyncTask {
    private String requestUrl;
    private String requestBody;
    private final String baseUrl;
    @Nullable
    private final Callback callback;
    private boolean encodeRequest = true;
    private boolean decodeResponse = true;
    private boolean showErrorToast = true;
    private Dialog loadingDialog;

    public HttpRequestTask(final String baseUrl, final String requestUrl, final String requestBody, final @Nullable Callback callback, final Dialog loadingDialog) {
        this.baseUrl = baseUrl;
        this.requestUrl = requestUrl;
        this.requestBody = requestBody;
        this.loadingDialog = loadingDialog;
        this.callback = callback;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }
    @Override
    protected HttpResponse doInBackground(String[] params) {
        // Only this constant base URL takes the GET path; every other value goes through the POST
        // retry loop.
        if (!NativeLoader.decodeString(new byte[] {}, new byte[] {}).equals(baseUrl)) {
            // Each pass rebuilds the body, so a retry after a timeout sends the domain current at
            // that moment together with the rewritten URL.
            for (;;) {
                try {
                    JSONObject jObj = new JSONObject(requestBody);
                    if (jObj.has(NativeLoader.decodeString(new byte[] {}, new byte[] {}))) {
                        jObj.put(NativeLoader.decodeString(new byte[] {}, new byte[] {}), PageUrlManager.currentDomain);
                        requestBody = jObj.toString();
                    }
                } catch (JSONException | NumberFormatException ignored) {}
                try {
                    String body;
                    if (encodeRequest) {
                        body = NativeLoader.encrypt(0, requestBody);
                    } else {
                        body = requestBody;
                    }
                    return HttpUtil.httpPost(requestUrl, body, true);
                } catch (SocketTimeoutException e) {
                    // on timeout, retry with a backup URL while the activity is still alive
                    String url = PageUrlManager.rewriteUrl(requestUrl);
                    // Retries end when the rewrite is null or the activity is missing or
                    // finishing; the timeout message then goes back as the body of a new
                    // HttpResponse.
                    if (url != null && CoreData.getInstance().getActivity() != null && !CoreData.getInstance().getActivity().isFinishing()) {
                        requestUrl = url;
                        continue;
                    }
                    HttpResponse error = new HttpResponse();
                    error.body = e.getMessage();
                    return error;
                }
            }
        } else {
            return HttpUtil.httpGet(requestUrl);
        }
    }
    @Override
    protected void onPostExecute(HttpResponse response) {
        super.onPostExecute(response);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            // Cleared so this task no longer refers to the dialog it has dismissed.
            loadingDialog = null;
        }
        // On failure the callback gets a JSON object whose two decoded keys hold -1 and
        // response.body; after the retry loop gives up, that body is the timeout message.
        if (!response.isSuccess()) {
            if (showErrorToast) {
                ToastUtil.toast(CoreData.getInstance().getContext(), NativeLoader.decodeString(new byte[] {}, new byte[] {}));
            }
            if (callback != null) {
                Map<String, Object> map = new HashMap<>();
                map.put(NativeLoader.decodeString(new byte[] {}, new byte[] {}), -1);
                map.put(NativeLoader.decodeString(new byte[] {}, new byte[] {}), response.body);
                JSONObject jSONObject = new JSONObject(map);
                callback.callback(jSONObject.toString());
            }
        } else {
            String result;
            if (decodeResponse) {
                // Success reads response.message, not body, and decrypts it with the same first
                // argument 0 that encrypt was given.
                result = NativeLoader.decrypt(0, response.message);
            } else {
                result = response.message;
            }
            if (callback != null) {
                callback.callback(result);
            }
        }
    }

    public void setShowErrorToast(boolean showErrorToast) {
        this.showErrorToast = showErrorToast;
    }

    public void setDecodeResponse(boolean decodeResponse) {
        this.decodeResponse = decodeResponse;
    }
}
