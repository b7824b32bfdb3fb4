/*
 * Phone bind and unbind, each split into asking for a code and then sending it, plus real-name
 * auth.
 */
package com.ixrorix.sdk.api;

public interface ZYApi {
    void apiMobileBindCode(String mobile);

    void apiMobileBind(String mobile, String code);

    void apiMobileUnbindCode(String mobile);

    void apiMobileUnbind(String mobile, String code);

    void apiRealNameAuth(String userName, String idCard);
}
