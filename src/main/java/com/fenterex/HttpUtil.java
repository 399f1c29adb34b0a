/*
 * Sends blocking HTTP GET and POST requests with 3-second connect and read timeouts and returns
 * the outcome in an HttpResponse instead of throwing, except that POST rethrows timeouts. A 200
 * reply's body is read into message; other statuses copy one response header into headers.
 * Failures go to a crash reporter, but only while CoreData holds a context and the network is
 * available. On API 17 and later, when that context is set, the default WebView user agent is
 * added as a request header.
 */
package com.fenterex;

import android.os.Build;
import android.util.Log;
import android.webkit.WebSettings;

import com.fenterex.lib.CoreData;
import com.example.nativeloader.NativeLoader;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class HttpUtil {

    /**
     * Request method names, decoded once when the class loads.
     */
    public static final String methodGet = NativeLoader.decodeString(new byte[]{}, new byte[]{});
    public static final String methodPost = NativeLoader.decodeString(new byte[]{}, new byte[]{});

    // The response is created up front so a failed connection still returns one
    public static HttpResponse httpGet(String url) {
        HttpResponse resp = new HttpResponse();
        try {
            URL uri = new URL(url);
            HttpURLConnection con = (HttpURLConnection) uri.openConnection();
            // 3 * 1000 ms: connecting and reading each wait at most 3 seconds.
            con.setConnectTimeout(3 * 1000);
            con.setReadTimeout(3 * 1000);
            con.setRequestMethod(HttpUtil.methodGet);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && CoreData.getInstance().getContext() != null) {
                con.setRequestProperty(NativeLoader.decodeString(new byte[]{}, new byte[]{}), WebSettings.getDefaultUserAgent(CoreData.getInstance().getContext()));
            }
            con.connect();
            resp.statusCode = con.getResponseCode();
            if (resp.statusCode == HttpURLConnection.HTTP_OK) {
                //获取返回数据
                resp.message = readStream(con.getInputStream());
            } else {
                // On a non-200 status the body is not read; one header is copied into headers
                // under a decoded key and the same header's value is reported.
                resp.headers.put(NativeLoader.decodeString(new byte[]{}, new byte[]{}), con.getHeaderField(NativeLoader.decodeString(new byte[]{}, new byte[]{})));
                reportError(url, con.getHeaderField(NativeLoader.decodeString(new byte[]{}, new byte[]{})));
            }
            con.disconnect();
        } catch (Exception e) {
            // The exception message goes to body and statusCode is not set here; timeouts are kept
            // out of the report, other failures report the full stack trace, or the message when
            // the trace is empty.
            resp.body = e.getMessage();
            if (!(e instanceof SocketTimeoutException)) {
                String error = Log.getStackTraceString(e);
                reportError(url, error.length() == 0 ? e.getMessage() : error);
            }
        }
        return resp;
    }

    // The response is created up front so a failed connection still returns one
    public static HttpResponse httpPost(String url, String content, boolean reportError) throws SocketTimeoutException {
        HttpResponse resp = new HttpResponse();
        try {
            byte[] b = content.getBytes(); //getBytes()是通过用平台的默认字符集解码为一序列字节,
            URL uri = new URL(url);
            HttpURLConnection con = (HttpURLConnection) uri.openConnection();
            con.setConnectTimeout(3 * 1000);
            con.setReadTimeout(3 * 1000);
            con.setDoOutput(true);//允许输出流
            con.setDoInput(true);//允许输入流
            con.setUseCaches(false);//不允许使用缓存
            con.setRequestMethod(HttpUtil.methodPost);//请求方式
            con.setInstanceFollowRedirects(true);
            // Adds a fixed request header whose name and value are both decoded at run time.
            con.setRequestProperty(NativeLoader.decodeString(new byte[]{}, new byte[]{}), NativeLoader.decodeString(new byte[]{}, new byte[]{}));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && CoreData.getInstance().getContext() != null) {
                con.setRequestProperty(NativeLoader.decodeString(new byte[]{}, new byte[]{}), WebSettings.getDefaultUserAgent(CoreData.getInstance().getContext()));
            }
            con.connect();// 发送报文（请求）
            // The body is written after connect and before getResponseCode, which then waits for
            // the reply.
            DataOutputStream dos = new DataOutputStream(con.getOutputStream());// 取得输出流
            dos.write(b);// 写入请求的字符串
            dos.flush();
            dos.close();
            resp.statusCode = con.getResponseCode();
            //根据resp状定处理resp
            if (resp.statusCode == HttpURLConnection.HTTP_OK) {
                //获取返回数据
                resp.message = readStream(con.getInputStream());
            } else if (reportError) {
                // Only when reportError is set is the header captured into body and headers and
                // reported; otherwise a non-200 reply leaves message and body as they were.
                String err = con.getHeaderField(NativeLoader.decodeString(new byte[]{}, new byte[]{}));
                resp.body = err;
                resp.headers.put(NativeLoader.decodeString(new byte[]{}, new byte[]{}), err);
                reportError(url, err);
            }
            con.disconnect();
        } catch (Exception e) {
            // Timeouts propagate to the caller, as the throws clause declares, and skip setting
            // body; other exceptions are reported only when reportError is true and then stored in
            // body.
            if (e instanceof SocketTimeoutException) {
                throw (SocketTimeoutException) e;
            } else {
                if (reportError) {
                    String error = Log.getStackTraceString(e);
                    reportError(url, error.length() == 0 ? e.getMessage() : error);
                }
            }
            resp.body = e.getMessage();
        }
        return resp;
    }

    /**
     * 读取流
     */
    private static String readStream(InputStream inStream) {
        // Copies the stream in 1 KB chunks until read returns -1, then decodes all bytes at once
        // with the platform default charset, so a multibyte character split across chunks stays
        // intact. Any read error yields null.
        try {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            outStream.close();
            inStream.close();
            byte[] data = outStream.toByteArray();
            return new String(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void reportError(String url, String stackTrace) {
        // Without a context or a network connection the error is dropped silently; a null trace is
        // replaced by a decoded placeholder string.
        if (CoreData.getInstance().getContext() != null && NetworkUtil.isNetworkAvailable(CoreData.getInstance().getContext())) {
            CrashReporter.getInstance().report(CoreData.getInstance().getContext(), NativeLoader.decodeString(new byte[]{}, new byte[]{}), url, stackTrace == null ? NativeLoader.decodeString(new byte[]{}, new byte[]{}) : stackTrace);
        }
    }
}
