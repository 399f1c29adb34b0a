package com.fenterex;

/**
 * 服务器地址，即 PageUrlManager，以绑定界面（BindPresenter）使用的名字读取。
 */
public class Api extends PageUrlManager {
}
