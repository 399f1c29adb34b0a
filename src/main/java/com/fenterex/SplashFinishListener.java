/*
 * Continues SDK start-up once the splash finishes, by running the quiet login with the core's
 * current listener.
 */
package com.fenterex;

import com.fenterex.lib.CoreData;

/**
 * 闪屏结束后继续初始化：尝试静默登录。
 */
class SplashFinishListener implements SplashDialog.OnFinishListener {
    final SdkInitializer initializer;

    SplashFinishListener(SdkInitializer initializer) {
        this.initializer = initializer;
    }

    @Override
    public void onFinish() {
        // The listener is read from CoreData when the splash ends, not when this object is built,
        // so the latest one is used.
        SdkInitializer.runQuietLogin(initializer, CoreData.getInstance().getListener());
    }
}
