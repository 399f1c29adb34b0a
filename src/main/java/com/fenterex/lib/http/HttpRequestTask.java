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

    public static void submit(String type, int index, String url, String sendModel) {
        int t;
        if (NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}).equals(type)) {
            t = 0;
        } else if (NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}).equals(type)) {
            t = 1;
        } else {
            return;
        }

        AsyncExecutors.getCachedExecutor().execute(new HttpRequestTask(sendModel, t, index, url));
    }

    @Override
    public void run() {
        if (null == url) {
            return;
        }

        try {
            NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{});
            NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{});
            String result = NativeLoader.oOoOoo0Oo0Oo(
                    type, index, url, body);
            NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{});

            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.getInt(NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));

            // On these codes switch to the alternative address and send again
            if (code == -11 || code == -12) {
                String tips = PageUrlManager.rewriteUrl(url);

                if (null != tips && null != CoreData.getInstance().getActivity() && !CoreData.getInstance().getActivity().isFinishing()) {
                    try {
                        if (null != body) {
                            JSONObject json = new JSONObject(body);
                            if (json.has(NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}))) {
                                Uri uri = Uri.parse(tips);
                                json.put(NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), uri.getScheme() + NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}) + uri.getHost());
                                body = json.toString();
                            }
                        }
                    } catch (Exception ignore) {
                    }

                    url = tips;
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
