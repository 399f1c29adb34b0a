/*
 * Sends an HTTP request on a cached executor through a native call and reads an integer code from
 * the JSON reply. On code -11 or -12 it rewrites the address and one body field, then resends by
 * calling run() again. Any failure is reported to CrashReporter together with the url.
 */
package com.fenterex.lib.http;

import android.net.Uri;
import android.util.Log;

import com.fenterex.CrashReporter;
import com.fenterex.PageUrlManager;
import com.fenterex.lib.CoreData;
import com.fenterex.AsyncExecutors;
import com.example.nativeloader.NativeLoader;

import org.json.JSONObject;

public class HttpRequestTask implements Runnable {

    /**
     * Not final, because run() replaces the body and url before each resend, so each retry uses
     * the rewritten values.
     */
    private String body;
    private final int type;
    private final int index;
    private String url;

    private HttpRequestTask(String body, int type, int index, String url) {
        this.body = body;
        this.type = type;
        this.index = index;
        this.url = url;
    }

    /**
     * Maps the method string onto type 0 or 1; a method matching neither returns without sending
     * anything.
     */
    public static void submit(String method, int index, String url, String body) {
        int t;
        if (NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}).equals(method)) {
            t = 0;
        } else if (NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}).equals(method)) {
            t = 1;
        } else {
            return;
        }

        AsyncExecutors.getCachedExecutor().execute(new HttpRequestTask(body, t, index, url));
    }

    @Override
    public void run() {
        if (null == url) {
            return;
        }

        try {
            NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{});
            NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{});
            // The native call returns the reply text, which must parse as a JSON object holding
            // the integer code, else the catch below reports it.
            String result = NativeLoader.oOoOoo0Oo0Oo(
                    type, index, url, body);
            NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{});

            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.getInt(NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));

            // On these codes switch to the alternative address and send again
            if (code == -11 || code == -12) {
                String newUrl = PageUrlManager.rewriteUrl(url);

                // A resend needs a rewritten address and an activity that exists and is not
                // finishing; otherwise the task ends without retrying.
                if (null != newUrl && null != CoreData.getInstance().getActivity() && !CoreData.getInstance().getActivity().isFinishing()) {
                    try {
                        if (null != body) {
                            JSONObject json = new JSONObject(body);
                            if (json.has(NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}))) {
                                Uri uri = Uri.parse(newUrl);
                                // The field becomes the new address's scheme, a separator and its
                                // host, and is changed only when the body already has it.
                                json.put(NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), uri.getScheme() + NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}) + uri.getHost());
                                body = json.toString();
                            }
                        }
                    } catch (Exception ignore) {
                    }

                    url = newUrl;
                    // Each retry is a nested call on the same thread, repeating while replies keep
                    // giving -11 or -12 and rewriting keeps yielding an address.
                    run();
                }
            }
        } catch (Throwable e) {
            CrashReporter.getInstance().report(
                    CoreData.getInstance().getContext(),
                    NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}),
                    url, Log.getStackTraceString(e));
        }
    }
}
