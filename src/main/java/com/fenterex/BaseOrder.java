package com.fenterex;

/**
 * 订单的基类；LSOrder 在其上放游戏订单的内容。
 */
public class BaseOrder {
}
