package com.fenterex;

public interface Callback2 {
    void onError(Exception exc);

    void onResult(YuvFrame yuvFrame);
}
