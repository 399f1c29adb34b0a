/*
 * Runs one request off the main thread and hands its string result to a Callback on the main
 * executor, showing an optional Dialog while it runs. request turns the method string into code 0
 * or 1, or reports error -1002 at once, then queues a RequestTask whose constructor posts the
 * dialog. run passes url and params to NativeLoader.callNativeWithRetryAsync and branches on the
 * response code: -11 or -12 rewrite url and params and run again, 200 forwards a single field, and
 * any other code forwards the rest of the response. dismissWithResult ends the request by
 * dismissing the dialog, clearing it and calling the callback.
 */
package com.fenterex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.http.Callback;
import com.example.nativeloader.NativeLoader;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestTask implements Runnable {
    /**
     * Not final because a retry replaces url and params before run is called again.
     */
    private String url;
    private String params;

    @Nullable
    private Dialog dialog;
    @Nullable
    private final Callback callback;
    private final int httpMethod;

    private final int type;


    /**
     * Each of the two decrypted method names is compared exactly with method, and the first match
     * picks the code passed to the native layer.
     */
    public static void request(String method, int type, String originUrl, String params, @Nullable Dialog dialog, @Nullable Callback callback) {
        int httpMethod;
        if (NativeLoader.decrypt(new byte[]{}, new byte[]{}).equals(method)) {
            httpMethod = 0;
        } else if (NativeLoader.decrypt(new byte[]{}, new byte[]{}).equals(method)) {
            httpMethod = 1;
        } else {
            // An unknown method never builds a task, so no dialog is shown; the error still
            // reaches the callback on the main executor.
            if (callback != null) {
                AsyncExecutors.getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.callback(buildErrorResponse(-1002, NativeLoader.decrypt(new byte[]{}, new byte[]{})));
                    }
                });
            }
            return;
        }
        AsyncExecutors.getCachedExecutor().execute(
                new RequestTask(params, dialog, httpMethod, type, originUrl, callback)
        );
    }

    /**
     * The template comes from NativeLoader.decrypt, and a fixed locale stops the formatted status
     * from changing with the device's locale.
     */
    public static String buildErrorResponse(int status, String message) {
        return String.format(Locale.CHINA, NativeLoader.decrypt(new byte[]{}, new byte[]{}), status, message);
    }

    private RequestTask(String params, @Nullable Dialog dialog, int httpMethod, int type, String originUrl, @Nullable Callback callback) {
        this.params = params;
        this.dialog = dialog;
        this.callback = callback;
        this.httpMethod = httpMethod;
        this.type = type;
        this.url = originUrl;
        // Runs on the caller's thread inside request, so showing the dialog is posted to the main
        // executor before the task is queued.
        showDialog();
    }

    private void showDialog() {
        // The dialog is shown only when it is not already visible and its host activity is not
        // finishing.
        if (dialog != null && !dialog.isShowing() && !findActivity(dialog.getContext()).isFinishing()) {
            AsyncExecutors.getMainExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // Registered under the host activity's class; dismissWithResult unregisters it
                    // with the same key.
                    DialogManager.getInstance().register(findActivity(dialog.getContext()).getClass(), dialog);
                    dialog.show();
                }
            });
        }
    }

    @Override
    public void run() {
        if (url == null) {
            dismissWithResult(buildErrorResponse(-1002, NativeLoader.decrypt(new byte[]{}, new byte[]{})));
            return;
        }
        String finalUrl = url;
        NativeLoader.callNativeWithRetryAsync(httpMethod, type, finalUrl, params, new Callback() {
            @Override
            public void callback(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The numeric code in the response JSON selects the branch; if it is missing,
                    // getInt throws and the catch reports -1002.
                    int responseCode = jsonObject.getInt(NativeLoader.decrypt(new byte[]{}, new byte[]{}));
                    switch (responseCode) {
                        case -11:
                        case -12:
                            // Retry against a replacement URL when one is available
                            String message = jsonObject.optString(NativeLoader.decrypt(new byte[]{}, new byte[]{}), "");
                            // A null result means no replacement URL exists, which ends the
                            // request with -1001 and the response's message.
                            String newPageUrl = PageUrlManager.rewriteUrl(url);
                            if (newPageUrl == null || CoreData.getInstance().getActivity() == null || CoreData.getInstance().getActivity().isFinishing()) {
                                dismissWithResult(buildErrorResponse(-1001, message));
                                return;
                            }
                            if (!TextUtils.isEmpty(params)) {
                                try {
                                    JSONObject jsonParams = new JSONObject(params);
                                    // Only when params is a JSON object holding this key is its
                                    // value replaced with the new URL's scheme, a separator and
                                    // its host; a parse failure leaves params as it was.
                                    if (jsonParams.has(NativeLoader.decrypt(new byte[]{}, new byte[]{}))) {
                                        Uri u = Uri.parse(newPageUrl);
                                        jsonParams.put(NativeLoader.decrypt(new byte[]{}, new byte[]{}), u.getScheme() + NativeLoader.decrypt(new byte[]{}, new byte[]{}) + u.getHost());
                                        params = jsonParams.toString();
                                    }
                                } catch (JSONException | NullPointerException e) {}
                            }
                            url = newPageUrl;
                            // Runs again on the callback's thread with the new URL; this repeats
                            // while the response stays -11 or -12 and rewriteUrl keeps returning a
                            // URL.
                            run();
                            break;
                        case 200:
                            dismissWithResult(jsonObject.getString(NativeLoader.decrypt(new byte[]{}, new byte[]{})));
                            break;
                        default:
                            // The code field is dropped, and the remaining fields are passed on as
                            // a JSON string.
                            jsonObject.remove(NativeLoader.decrypt(new byte[]{}, new byte[]{}));
                            dismissWithResult(jsonObject.toString());
                            break;
                    }
                } catch (JSONException e) {
                    // The callback still gets a result, and the failing URL is sent to
                    // CrashReporter with the stack trace.
                    dismissWithResult(buildErrorResponse(-1002, e.getMessage()));
                    CrashReporter.getInstance().report(CoreData.getInstance().getContext(), NativeLoader.decrypt(new byte[]{}, new byte[]{}), url, Log.getStackTraceString(e));
                }
            }
        });
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found, so a themed wrapper around an
     * Activity returns that Activity; it returns null when the chain ends at a context that is
     * neither.
     */
    public Activity findActivity(Context context){
        if (context == null){
            return null;
        }
        if (context instanceof Activity){
            return (Activity) context;
        }
        while (context instanceof ContextWrapper){
            context = ((ContextWrapper)context).getBaseContext();
            if (context instanceof Activity){
                return (Activity) context;
            }
        }
        return null;
    }

    public void dismissWithResult(String result) {
        AsyncExecutors.getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        Activity activity = findActivity(dialog.getContext());
                        if (!activity.isFinishing()) {
                            DialogManager.getInstance().unregister(activity.getClass(), dialog);
                            dialog.dismiss();
                        }
                    }
                    // Cleared even when not dismissed, so a later call skips the dialog and only
                    // invokes the callback.
                    dialog = null;
                }
                if (callback != null)
                    callback.callback(result);
            }
        });
    }

}
