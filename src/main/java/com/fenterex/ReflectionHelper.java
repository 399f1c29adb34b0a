/*
 * Calls, through reflection, a static method that takes two Strings, with class and method names
 * from NativeLoader.decode, and returns its String result.
 */
package com.fenterex;

import java.lang.reflect.Method;

import com.example.nativeloader.NativeLoader;

public final class ReflectionHelper {

    public static String invokeStaticString(String firstArg, String secondArg){
        String result = null;
        try {
            Class clazz = Class.forName(NativeLoader.decode(new byte[]{},
                    new byte[]{}));
            Method method = clazz.getMethod(NativeLoader.decode(new byte[]{},
                    new byte[]{}), String.class, String.class);
            // invoke takes clazz as its target, which Java ignores for a static method.
            result = (String) method.invoke(clazz, firstArg, secondArg);
        } catch (Exception e) {
            String message = NativeLoader.decode(new byte[]{},
                    new byte[]{}) + e;
            message.toString();
            // A missing class or method, a failed call, or a result that is not a String all end
            // up as null here.
            result = null;
        }
        // null becomes "", so this method never returns null.
        if (null == result){
            result = "";
        }
        return result;
    }

}
