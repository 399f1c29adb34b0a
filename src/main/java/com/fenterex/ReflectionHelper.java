package com.fenterex;

import java.lang.reflect.Method;

import com.example.nativeloader.NativeLoader;

public final class ReflectionHelper {

    public static String invokeStaticString(String className, String methodName){
        String result = null;
        try {
            Class clazz = Class.forName(NativeLoader.decode(new byte[]{},
                    new byte[]{}));
            Method method = clazz.getMethod(NativeLoader.decode(new byte[]{},
                    new byte[]{}), String.class, String.class);
            result = (String) method.invoke(clazz, className, methodName);
        } catch (Exception e) {
            String message = NativeLoader.decode(new byte[]{},
                    new byte[]{}) + e;
            message.toString();
            result = null;
        }
        if (null == result){
            result = "";
        }
        return result;
    }

}
