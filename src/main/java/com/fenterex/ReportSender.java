/*
 * Sends a report off the caller's thread through a cached executor, turning the method name into a
 * native request type. run makes the native call. If the JSON reply has code -11 or -12, it
 * switches to a rewritten URL, sets one body field to that URL's scheme and host, and runs again
 * on the same thread. Any failure goes to CrashReporter with the URL being tried.
 */
package com.fenterex;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.Log;

import com.fenterex.lib.CoreData;
import com.example.nativeloader.NativeLoader;

import org.json.JSONObject;

public class ReportSender implements Runnable {
    private final int type;
    private final int serial;
    @Nullable
    private String requestBody;
    /**
     * Not final, because a resend replaces it, along with requestBody, before run calls itself.
     */
    private String url;

    /**
     * A method matching neither decoded constant is dropped and nothing runs; the two matches
     * become type 0 or 1.
     */
    public static void submit(String method, int requestType, String endpoint, @Nullable String body) {
        int type;
        if (NativeLoader.decodeString(new byte[] {}, new byte[] {}).equals(method)) {
            type = 0;
        } else if (NativeLoader.decodeString(new byte[] {}, new byte[] {}).equals(method)) {
            type = 1;
        } else {
            return;
        }
        AsyncExecutors.getCachedExecutor().execute(new ReportSender(body, type, requestType, endpoint));
    }

    private ReportSender(@Nullable final String body, final int type, final int serial, final String url) {
        this.requestBody = body;
        this.type = type;
        this.serial = serial;
        this.url = url;
    }

    @Override
    public void run() {
        if (url == null) {
            return ;
        }
        try {
            String response = NativeLoader.callNativeWithRetry(type, serial, url, requestBody);
            int responseCode = new JSONObject(response).getInt(NativeLoader.decodeString(new byte[] {}, new byte[] {}));
            // on these codes, resend the report to a backup URL
            if (responseCode == -11 || responseCode == -12) {
                String url = PageUrlManager.rewriteUrl(this.url);
                if (url != null) {
                    // A missing or finishing activity stops the resend.
                    if (CoreData.getInstance().getActivity() == null || CoreData.getInstance().getActivity().isFinishing()) {
                        return ;
                    }
                    try {
                        if (requestBody != null) {
                            JSONObject requestJson = new JSONObject(requestBody);
                            if (requestJson.has(NativeLoader.decodeString(new byte[] {}, new byte[] {}))) {
                                Uri newUrl = Uri.parse(url);
                                requestJson.put(NativeLoader.decodeString(new byte[] {}, new byte[] {}), newUrl.getScheme() + NativeLoader.decodeString(new byte[] {}, new byte[] {}) + newUrl.getHost());
                                requestBody = requestJson.toString();
                            }
                        }
                    } catch (Exception ignored) {}

                    this.url = url;
                    // Repeats the whole exchange, ending once the code is neither -11 nor -12,
                    // rewriteUrl returns null or the activity is gone.
                    run();
                }
            }
        } catch (Throwable th) {
            // url here is the field, so the report names the last URL tried.
            CrashReporter.getInstance().report(CoreData.getInstance().getContext(), NativeLoader.decodeString(new byte[] {}, new byte[] {}), url, Log.getStackTraceString(th));
        }
    }
}
