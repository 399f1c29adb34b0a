package com.fenterex;

/** First part of a {@link ClientInfo.InfoHolder}. */
public class FirstInfo {
}
