package com.fenterex;

/** First part of a {@link DeviceInfo4.InfoHolder}. */
public class FirstInfo {
}
