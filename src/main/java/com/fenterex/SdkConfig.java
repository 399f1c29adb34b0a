package com.fenterex;

/**
 * 服务器地址，即 PageUrlManager，以网页对话框（ProgressWebDialog）使用的名字读取。
 */
public class SdkConfig extends PageUrlManager {
}
