package com.fenterex;

/**
 * SDK 的请求入口，即 SdkManager（getInstance 与 post 系列方法），以调用方使用的名字。
 */
public class RequestSender extends SdkManager {
}
