package com.fenterex;

import com.fenterex.lib.model.init.GameData;

public class SdkBase {

    public static GameData gameData;

    public Callback2 callback;

    public interface Callback2 {
        void onComplete();
        void onCancel();
    }
}
