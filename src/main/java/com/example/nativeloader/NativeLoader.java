/*
 * Loads one native library in the class initializer, so it is loaded before any member here runs,
 * and declares the JNI methods it supplies, overloaded by parameter list. Readable-named wrappers
 * forward to these natives: byte-array string aliases, a two-way request cipher, and request calls
 * that retry once when a native is not yet linked. Two file readers locate files from scrambled
 * tables and return text from a file header. scrambledTableA feeds every unscrambling helper, and
 * the application field written by those helpers is what showAppToast displays with.
 */
package com.example.nativeloader;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.WorkerThread;
import android.widget.Toast;

import com.fenterex.lib.http.Callback;
import com.fenterex.TextFileReader;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * JNI 核心加载器与代理中心
 * 
 * <p>负责预加载原生库，并向上层暴露原生函数的签名。
 * 还包含从混淆表中还原字符串的方法。</p>
 */
public class NativeLoader {

    public static final int zero = 0;

    /**
     * Assigned only inside decodeChars and decodeCharsWithKey, so showAppToast depends on one of
     * them having run first.
     */
    private static Application application;

    /**
     * Each native binds to its JNI symbol on its first call; calling one with no matching symbol
     * throws UnsatisfiedLinkError.
     */
    public static native boolean OOo0oO0oo0o0();
    public static native int oO0OoOo0o0o0(String var0);
    public static native String oO0oo0o0oOoO();
    public static native boolean oOo00Oo0OO00(int var0);
    public static native String oOo0Oo0O0oOO(int var0, String var1);
    public static native String oOo0o0OoOooO(String var0);
    public static native int oOo0oOo0o0o0(int var0);
    public static native String oOoO0o0O0oOO(int var0, String var1);
    public static native int oOoO0ooOoo00(int var0);
    public static native String oOoOOo0O0oOO(int var0, String var1);
    public static native int oOoOOooOOOoo();
    public static native String oOoOo00Oo0Oo(byte[] var0, byte[] var1);
    public static native boolean oOoOo0OoOoO0();
    public static native String oOoOoO0O0oOO(int var0, String var1);

    // The names the callers use for the string-table native oOoOo00Oo0Oo(byte[], byte[]).
    public static String decode(byte[] data, byte[] key) { return oOoOo00Oo0Oo(data, key); }
    /**
     * All seven aliases call the same native with the same arguments, so they return the same
     * result for the same input.
     */
    public static String decodeString(byte[] data, byte[] key) { return oOoOo00Oo0Oo(data, key); }
    public static String decrypt(byte[] data, byte[] key) { return oOoOo00Oo0Oo(data, key); }
    public static String readString(byte[] data, byte[] key) { return oOoOo00Oo0Oo(data, key); }
    public static String resolveString(byte[] data, byte[] key) { return oOoOo00Oo0Oo(data, key); }
    public static String resolveName(byte[] data, byte[] key) { return oOoOo00Oo0Oo(data, key); }
    public static String readText(byte[] data, byte[] key) { return oOoOo00Oo0Oo(data, key); }
    // The request cipher (HttpRequestTask): the declared (int, String) natives under the callers' names.
    public static String encrypt(int type, String text) { return oOoOoo0O0oOO(type, text); }
    /**
     * Unlike the byte-array aliases, encrypt and decrypt reach two different natives, both
     * declared further down.
     */
    public static String decrypt(int type, String text) { return oOoOoo0Oo0OO(type, text); }

    static {
        // 加载 "nmsnet"
        System.loadLibrary(new String(new byte[]{110, 109, 115, 110, 101, 116}, StandardCharsets.UTF_8));
    }

    /**
     * 尝试按名称加载原生库，成功返回 1，失败返回 0。
     */
    public static int tryLoadLibrary(String name) {
        // Catching Throwable turns any failure into 0, so callers learn whether loading failed but
        // not why.
        try {
            System.loadLibrary(name);
            return 1;
        } catch (Throwable ignored) {
            return 0;
        }
    }

    public static native boolean oOoOoO0oo0o0();
    public static native boolean oOoOoO0oo0o0(int var0);
    public static native boolean oOoOoOOoOoO0();
    public static native boolean oOoOoOOoOoO0(int var0);
    public static native int oOoOoOo00oo0();
    public static native int oOoOoOo00oo0(int var0);

    /**
     * 按完整路径加载原生库，成功返回 1，失败返回 0。
     */
    public static int loadLibraryByPath(String path) {
        // System.load takes an absolute file path, whereas tryLoadLibrary takes a bare library
        // name.
        try {
            System.load(path);
            return 1;
        } catch (Throwable ignored) {
            return 0;
        }
    }

    public static native String oOoOoOo00oo0(String var0, String var1);
    public static native String oOoOoOo00ooO(String var0, String var1);
    public static native String oOoOoOo00ooO(String var0, String var1, int var2);
    public static native String oOoOoo0O0oOO(int var0, String var1);
    public static native String oOoOoo0Oo0OO(int var0, String var1);

    // 由混淆表还原目录前缀，拼接文件名后读取文件内容；失败时返回空串。
    public static String readStoredText(int scrambledIndex, int end, String fileName) {
        // The index argument is itself scrambled; the unscrambled value is the start of the
        // prefix's range in scrambledTableA.
        int start = unscrambleInt(scrambledIndex);
        // This runs outside the try, so a bad range throws to the caller instead of returning an
        // empty string.
        File file = new File(decodeChars(start, end) + fileName);
        if (!file.isFile()) {
            return "";
        } else {
            try {
                // The reader is closed on both paths. On failure, an error from close is swallowed
                // so that the read error reaches the outer catch.
                TextFileReader reader = new TextFileReader(file);

                String text;
                try {
                    text = reader.readHeader().getSecondaryText();
                } catch (Throwable error) {
                    try {
                        reader.close();
                    } catch (Throwable ignored) {
                    }
                    throw error;
                }

                // If close throws here, the outer catch still turns it into an empty string.
                reader.close();
                return text;
            } catch (Throwable error) {
                return "";
            }
        }
    }

    // 读取指定路径文件的内容；路径为空或读取失败时返回空串。
    public static String readFileText(String path) {
        if (path != null) {
            File file = new File(path);
            if (file.isFile()) {
                try {
                    TextFileReader reader = new TextFileReader(file);

                    String text;
                    try {
                        // Same pattern as readStoredText, but this returns the header's primary
                        // text rather than its secondary text.
                        text = reader.readHeader().getPrimaryText();
                    } catch (Throwable error) {
                        try {
                            reader.close();
                        } catch (Throwable ignored) {
                        }

                        throw error;
                    }

                    reader.close();
                    return text;
                } catch (Throwable error) {
                    return "";
                }
            }
        }
        return "";
    }

    /**
     * The callback overload returns an int status and hands the result to the Callback. The other
     * overload returns the result as a String.
     */
    public static native int oOoOoo0Oo0Oo(int var0, int var1, String var2, String var3, Callback var4);
    public static native String oOoOoo0Oo0Oo(int var0, int var1, String var2, String var3);

    /**
     * 加入重试机制处理原生库尚未就绪的问题。
     */
    @WorkerThread
    public static String callNativeWithRetry(int method, int type, String url, String body) {
        try {
            // Only UnsatisfiedLinkError causes a retry, and only one; a second one, like any other
            // error, reaches the caller. The sleep blocks the calling thread, hence @WorkerThread.
            return oOoOoo0Oo0Oo(method, type, url, body);
        } catch (UnsatisfiedLinkError ex) {
            SystemClock.sleep(500L); // 等待 500ms 后重试一次
            return oOoOoo0Oo0Oo(method, type, url, body);
        }
    }

    @WorkerThread
    public static void callNativeWithRetryAsync(int method, int type, String url, String body, Callback cb) {
        // The int returned by the native is discarded; results reach the caller only through cb.
        try {
            oOoOoo0Oo0Oo(method, type, url, body, cb);
        } catch (UnsatisfiedLinkError ex) {
            // 与 callNativeWithRetry() 保持一致，等待 500ms 后重试。
            SystemClock.sleep(500L);
            oOoOoo0Oo0Oo(method, type, url, body, cb);
        }

    }

    public static native boolean oOoOoo0OooOO();
    public static native boolean oOoOoo0OooOO(int var0);

    // 将混淆表中 [from, to) 区间的每个值与 2 异或后还原为字符串。
    private static String decodeChars(int from, int to) {
        // Overwrites the shared field on every decode, replacing any earlier value.
        application = new Application();
        char ch;
        // Requires from ≤ to and to ≤ the table length; a negative length or an index past the end
        // throws, and from == to yields an empty string.
        char[] buf = new char[to - from];

        for (int i = 0; i < to - from; ++i) {
            // Each short is sign-extended, XORed with 2, and then cut to its low 16 bits. For
            // example, decodeChars(3, 5) builds a two-char string from entries 3 and 4.
            ch = (char) (scrambledTableA[from + i] ^ 2);
            buf[i] = ch;
        }

        return new String(buf);
    }

    /**
     * The first four entries also supply unscrambleInt's per-byte keys.
     */
    private static final short[] scrambledTableA = {9844, 9839, 9762, 9831, 9840, 9840, 9837, 9840, 9784, 9762, 8731, 8732, 13344, 13348, 13345, 13413, 13366, 13354, 13360, 13367, 13350, 13344, 10807, 10800, 10808, 10813, 10804, 10805, 10865, 10787, 10804, 10800, 10805, 10865, 10786, 10814, 10788, 10787, 10802, 10804, 480, 480, 480, -18028};
    private static final short[] scrambledTableB = {-2012, -2009, -2014, -1946, -2009, -1996, -2015, -1997, -2005, -2013, -2008, -1998, -1924, -1946, -3423, -3397, -1984, -1983, -2034, -1960, -1969, -1982, -1957, -1973, -26383, -26394, -26389, -26382, -26398, -26457, -26398, -26369, -26377, -26381, -26398, -26397, -17214, -20748, -29548};

    // 将整数按字节拆开，逐字节与混淆表派生的值异或后重新拼回。
    private static int unscrambleInt(int value) {
        int[] bytes = new int[4];
        // Splits the int little-endian: 0x12345678 gives bytes {0x78, 0x56, 0x34, 0x12}.
        bytes[3] = value >> 24 & 0xff;
        bytes[2] = value >> 16 & 0xff;
        bytes[1] = value >> 8 & 0xff;
        bytes[0] = value & 0xff;

        for (int i = 0; i < 4; ++i) {
            // XOR with a full int sets high bits in the byte slots; the & 0xff masks on reassembly
            // discard them.
            bytes[i] ^= scrambledTableA[i] - 568230771;
        }
        // Reassembles in the same little-endian order, so applying this twice returns the original
        // value.
        return bytes[0] & 0xff | (bytes[1] & 0xff) << 8 | (bytes[2] & 0xff) << 16 | (bytes[3] & 0xff) << 24;
    }

    /**
     * Same as decodeChars with a caller-chosen XOR key; a key of 2 gives exactly decodeChars'
     * result.
     */
    private static String decodeCharsWithKey(int from, int to, int key) {
        application = new Application();
        char ch;
        char[] buf = new char[to - from];

        for (int i = 0; i < to - from; ++i) {
            ch = (char) (scrambledTableA[from + i] ^ key);
            buf[i] = ch;
        }

        return new String(buf);
    }


    /**
     * Returns true at once, before the toast is shown, so the result says nothing about whether it
     * appeared.
     */
    public static boolean showToast(final Context context, final String str) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Toast needs a Looper on the thread that creates it, so this background thread
                // prepares its own.
                Looper.prepare();
                Toast toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
                // Quits this thread's looper once the toast has had its longest time (3.5 s), so the
                // thread ends.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Looper.myLooper().quitSafely();
                    }
                }, 3500L);
                // Blocks here, delivering the toast and the delayed quit, until quitSafely ends
                // the loop and the thread.
                Looper.loop();

            }
        }).start();
        return true;
    }

    /**
     * Uses the shared application field instead of a caller-supplied Context.
     */
    public static boolean showAppToast(final String str) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                Toast.makeText(application, str, Toast.LENGTH_SHORT).show();
                // As in showToast: the thread ends once the toast has had its time.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Looper.myLooper().quitSafely();
                    }
                }, 3500L);
                Looper.loop();
            }
        }).start();
        return true;
    }
}
