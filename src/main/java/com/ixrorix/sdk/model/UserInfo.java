/*
 * User record with public fields, where isReal and mobile back the isRealName and isMobileBind
 * checks.
 */
package com.ixrorix.sdk.model;

/**
 * 服务器返回的登录用户。
 */
public class UserInfo {
    public String openid;
    public String token;
    public boolean isReal;
    public String mobile;
}
