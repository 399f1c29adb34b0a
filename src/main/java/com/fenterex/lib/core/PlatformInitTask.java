/*
 * Init callback for game data loading. Whether loading completes or is cancelled, it stores a
 * platform in the shared GameCore.sdkapi, initializes it, then calls quit() on the core's task
 * runner.
 */
package com.fenterex.lib.core;

import com.fenterex.GameDataHolder;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.platform.BasePlatform;
import com.fenterex.lib.platform.CorePlatform;
import com.fenterex.lib.utils.Logger;
import com.example.nativeloader.NativeLoader;

class PlatformInitTask implements GameDataHolder.InitCallback {

    final GameCore core;

    PlatformInitTask(GameCore core) {
        this.core = core;
    }

    @Override
    public void onComplete() {
        Logger.i(NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        // getPlatform may return a reflectively built platform, and the cast below requires it to
        // extend BasePlatform; otherwise a ClassCastException is thrown before quit() runs.
        GameCore.sdkapi = core.getPlatform(core.getAppContext(), GameDataHolder.gameData, CoreData.getInstance().getListener());

        ((BasePlatform) GameCore.sdkapi).initPlatform(core.getAppContext());
        core.taskRunner.quit();
    }

    @Override
    public void onCancel() {
        Logger.i(NativeLoader.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        GameCore.sdkapi = new CorePlatform(core.getAppContext(), GameDataHolder.gameData, CoreData.getInstance().getListener());

        ((BasePlatform) GameCore.sdkapi).initPlatform(core.getAppContext());
        core.taskRunner.quit();
    }
}
