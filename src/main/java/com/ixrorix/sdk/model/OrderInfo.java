/*
 * Mutable order record the game fills before pay, for example fee 600 for six yuan in ExampleRun's
 * 60-gem order.
 */
package com.ixrorix.sdk.model;

/**
 * 游戏的支付订单。fee以分为单位。
 */
public class OrderInfo {
    public int fee;
    public String productId;
    public String subject;
    public String body;
    public String orderId;
    public String zoneId;
    public String zoneName;
    public String roleId;
    public String roleName;
    public String roleLevel;
}
