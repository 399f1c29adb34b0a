/*
 * Stand-in for the native library nmsnet, which can't be had here: a Robolectric shadow of
 * com.example.nativeloader.NativeLoader, registered in robolectric.properties. Only the natives
 * that the SDK's code calls are written; Robolectric answers the others with 0, false or null.
 */
package nmsnet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.example.nativeloader.NativeLoader")
public class ShadowNativeLoader {

    /** The string table: the real library decodes hidden strings, this one decodes nothing. */
    @Implementation
    public static String oOoOo00Oo0Oo(byte[] data, byte[] key) {
        return "";
    }
}
