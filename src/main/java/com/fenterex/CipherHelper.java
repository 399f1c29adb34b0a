package com.fenterex;

/** The cipher that {@link HttpRequestTask} holds; the request body itself goes through NativeLoader. */
public class CipherHelper {
}
