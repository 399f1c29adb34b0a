package com.fenterex;

/** Second part of a {@link DeviceInfo4.InfoHolder}. */
public class SecondInfo {
}
