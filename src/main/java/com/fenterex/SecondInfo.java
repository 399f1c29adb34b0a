package com.fenterex;

/** Second part of a {@link ClientInfo.InfoHolder}. */
public class SecondInfo {
}
