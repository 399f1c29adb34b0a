/*
 * Pairs one static GameData, shared by every instance, with a per-instance InitCallback that is
 * told of completion or cancellation.
 */
package com.fenterex;

import com.fenterex.lib.model.init.GameData;

/**
 * SdkInitializer 的基类：游戏配置与初始化完成后的回调（GameCore 设为 PlatformInitTask）。
 */
public class GameDataHolder {

    public static GameData gameData;

    public InitCallback initCallback;

    public interface InitCallback {
        void onComplete();
        void onCancel();
    }
}
