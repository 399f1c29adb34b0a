/*
 * Reports whether the running app is debuggable by testing FLAG_DEBUGGABLE in its ApplicationInfo
 * flags.
 */
package com.fenterex;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * 运行环境检查：游戏包为可调试（测试）包时为 true；验证码登录据此选择环境参数。
 */
public class EnvChecker {

    public static boolean check(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
