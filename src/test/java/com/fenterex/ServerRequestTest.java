/*
 * Sends requests through RequestTask, the log poster and RequestHelper.download to LocalServer
 * instances, and checks what reaches the server and what the callback gets. Results come back on
 * the main looper, so awaitOnMain drives it until the callback fires. A custom shadow makes the
 * native call fail, to count callNativeWithRetry's attempts, and one test round-trips an
 * HttpResponse through JSON.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.example.nativeloader.NativeLoader;
import com.fenterex.lib.CoreData;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import nmsnet.ShadowNativeLoader;

/**
 * The SDK's requests through the native network calls (the shadow) to a server on 127.0.0.1:
 * RequestTask.request, the fire-and-forget ReportSender and the older HttpRequestTask.
 * Every hidden string is "" at run time: the method name "" maps to code 0 (a POST), and the
 * keys under which the code reads the answer's status and data are both "", so the test's server
 * answers under that key.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerRequestTest {

    private String request(String url, String params) throws InterruptedException {
        AtomicReference<String> result = new AtomicReference<>();
        // The callback's string is caught in the reference that awaitOnMain waits on.
        RequestTask.request("", 0, url, params, null, result::set);
        return LocalServer.awaitOnMain(result);
    }

    @Test
    public void requestReachesTheServerAndHandsOnItsAnswer() throws Exception {
        try (LocalServer server = new LocalServer("{\"\":200}")) {
            // status 200: the callback gets the data, read under the same key
            assertEquals("200", request(server.url("/api"), "{\"uid\":\"7\"}"));
            assertEquals("POST /api {\"uid\":\"7\"}", server.nextRequest());

            // any other status: the status is taken out and the rest handed on
            server.answer = "{\"\":403,\"tip\":\"denied\"}";
            // For 403 the status entry is removed and the remaining object, {"tip":"denied"}, is
            // handed on.
            assertEquals("{\"tip\":\"denied\"}", request(server.url("/api"), "{}"));
        }
    }

    @Test
    public void requestWithoutServerEndsInTheErrorAnswer() throws Exception {
        // CrashReporter's worker thread lives as long as the process; Robolectric quits it after each
        // test, so this test starts with a new CrashReporter as a new process would.
        Field instance = CrashReporter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so both the receiver and the new value are null.
        instance.set(null, null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoreData.getInstance().refreshSDKActivity(activity);
        try (LocalServer reports = new LocalServer("{}")) {
            // Crash reports go to a second server, so the report can be told apart from the failed
            // request.
            PageUrlManager.crashUrl = reports.url("/crash");
            // The connection is refused, which drives the request into its error path.
            String result = request(LocalServer.deadUrl(), "{}");
            assertNotNull("the callback is called", result);
            // the error answer's format is a hidden string: it comes out empty
            assertEquals(RequestTask.buildErrorResponse(-1002, "x"), result);
            assertTrue(result.isEmpty());
            // the failure is reported: saved by CrashReporter, then sent by CrashHandler.handlePending
            String report = reports.nextRequest();
            assertNotNull(report);
            assertTrue(report, report.startsWith("POST /crash {"));
        }
    }

    /** A library without the network native: each call of it is a link error. */
    @Implements(className = "com.example.nativeloader.NativeLoader")
    public static class ShadowMissingNative extends ShadowNativeLoader {
        /**
         * Counts the calls, so the test can see whether a retry happened.
         */
        static int calls;

        @Implementation
        public static String oOoOoo0Oo0Oo(int method, int type, String url, String body) {
            calls++;
            // The same error the JVM raises when a native method has no linked implementation.
            throw new UnsatisfiedLinkError();
        }
    }

    @Test
    @Config(shadows = ShadowMissingNative.class)
    public void missingNetworkNativeIsTriedAgainOnceThenReachesTheCaller() {
        try {
            NativeLoader.callNativeWithRetry(0, 0, "http://127.0.0.1:1/none", "{}");
            fail();
        } catch (UnsatisfiedLinkError expected) {
            // One call plus one retry make 2, after which the error is rethrown to the caller.
            assertEquals(2, ShadowMissingNative.calls);
        }
    }

    @Test
    public void answerWithoutHeadersKeepsItsStatusThroughItsJson() {
        HttpResponse response = new HttpResponse();
        response.headers = null;
        response.statusCode = 404;
        // toString gives JSON that fromJson reads back, and the status survives even with null
        // headers.
        assertEquals(404, JsonMapper.fromJson(response.toString(), HttpResponse.class).statusCode);
    }

    @Test
    public void logIsSentWithoutWaitingForTheAnswer() throws Exception {
        try (LocalServer server = new LocalServer("{\"\":200}")) {
            SdkManager.getInstance().postLog(null, server.url("/log/400"), new JSONObject().put("eid", 400), true);
            // The test only takes the request from the server's queue and never waits on an answer
            // to the log.
            assertEquals("POST /log/400 {\"eid\":400}", server.nextRequest());
        }
    }

    @Test
    public void downloadStopsAtTheHiddenMethodName() throws Exception {
        // HttpRequestTask runs (through executeParallel), but HttpUtil's method name is a hidden
        // string: HttpURLConnection refuses "" and the callback gets the code's error answer.
        try (LocalServer server = new LocalServer("page text")) {
            AtomicReference<String> result = new AtomicReference<>();
            new RequestHelper(null, false, false).download(server.url("/notice"), result::set, true, false);
            // HttpURLConnection's refusal message reaches the callback under the error answer's
            // key.
            assertEquals("{\"\":\"Invalid HTTP method: \"}", LocalServer.awaitOnMain(result));
            // The method is refused before any connection is made, so nothing reaches the server.
            assertTrue(server.requests.isEmpty());
        }
    }
}
