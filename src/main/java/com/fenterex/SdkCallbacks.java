package com.fenterex;

/**
 * SDK 内部回调的类型。
 */
public class SdkCallbacks {

    /** 持有 SdkInitializer 的回调（CallbackHolder）。 */
    public interface Listener {
    }
}
