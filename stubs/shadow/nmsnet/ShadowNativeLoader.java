/*
 * Stand-in for the native library nmsnet, which can't be had here: a Robolectric shadow of
 * com.example.nativeloader.NativeLoader, registered in robolectric.properties. Only the natives
 * that the SDK's code calls are written; Robolectric answers the others with 0, false or null.
 *
 * The network natives do the request with HttpURLConnection: method code 0 is a POST of the body
 * as given, 1 a GET (the code maps its method names to these codes, see RequestTask.request; the
 * pairing of codes and methods is this stand-in's). They answer what the server answered; a request
 * that reaches no server answers {"code":-11,"msg":...} (-12 on a timeout), the codes on which the
 * callers switch to a backup address. The real library's cipher can't be had: the (int, String)
 * cipher natives pass the text through unchanged.
 */
package nmsnet;

import com.fenterex.lib.http.Callback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.example.nativeloader.NativeLoader")
public class ShadowNativeLoader {

    /** The string table: the real library decodes hidden strings, this one decodes nothing. */
    @Implementation
    public static String oOoOo00Oo0Oo(byte[] data, byte[] key) {
        return "";
    }

    /** Encrypts a request body (NativeLoader.encrypt): passed through unchanged. */
    @Implementation
    public static String oOoOoo0O0oOO(int type, String text) {
        return text;
    }

    /** Decrypts an answer (NativeLoader.decrypt): passed through unchanged. */
    @Implementation
    public static String oOoOoo0Oo0OO(int type, String text) {
        return text;
    }

    /** The request, handing the answer to the callback on the calling thread. */
    @Implementation
    public static int oOoOoo0Oo0Oo(int method, int type, String url, String body, Callback callback) {
        String answer = oOoOoo0Oo0Oo(method, type, url, body);
        if (callback != null) {
            callback.callback(answer);
        }
        return 0;
    }

    /** The request, returning the answer. */
    @Implementation
    public static String oOoOoo0Oo0Oo(int method, int type, String url, String body) {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(url).openConnection();
            con.setConnectTimeout(5000);
            con.setReadTimeout(5000);
            if (method == 0) {
                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                con.setDoOutput(true);
                try (OutputStream out = con.getOutputStream()) {
                    out.write((body == null ? "" : body).getBytes(StandardCharsets.UTF_8));
                }
            } else {
                con.setRequestMethod("GET");
            }
            int status = con.getResponseCode();
            InputStream in = status < 400 ? con.getInputStream() : con.getErrorStream();
            String answer = in == null ? "" : read(in);
            return answer.isEmpty() && status != 200 ? failure(status, con.getResponseMessage()) : answer;
        } catch (SocketTimeoutException e) {
            return failure(-12, e.toString());
        } catch (IOException | RuntimeException e) {
            return failure(-11, e.toString());
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = stream.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static String failure(int code, String message) {
        return "{\"code\":" + code + ",\"msg\":" + org.json.JSONObject.quote(String.valueOf(message)) + "}";
    }
}
