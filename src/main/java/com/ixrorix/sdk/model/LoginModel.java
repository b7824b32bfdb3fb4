/*
 * Immutable pair of openId and token. The example game prints both, and FusionTest checks that
 * openId equals the stored user's openid.
 */
package com.ixrorix.sdk.model;

/**
 * 登录成功时回调给游戏的结果。
 */
public class LoginModel {
    private final String openId;
    private final String token;

    public LoginModel(String openId, String token) {
        this.openId = openId;
        this.token = token;
    }

    public String getOpenId() {
        return openId;
    }

    public String getToken() {
        return token;
    }
}
