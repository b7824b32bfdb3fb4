/*
 * Plain holder with a public field, so a JSON parser can fill it by field name.
 */
package com.ixrorix.sdk.model;

/**
 * 创建订单的应答，orderSN为服务器订单号。
 */
public class CreateOrder {
    public String orderSN;
}
