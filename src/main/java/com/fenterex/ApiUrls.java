package com.fenterex;

/**
 * 服务器地址，即 PageUrlManager，以登录流程（LoginManager）使用的名字读取。
 */
public class ApiUrls extends PageUrlManager {
}
