/*
 * Runs an in-game payment: when the user is logged in, it asks the server to create an order from
 * the OrderInfo and callback URL. If that succeeds, it either hands the payment to the fusion pay
 * implementation or calls the server's test-pay endpoint. Failures and test-pay results go to the
 * SDKCore callback as code 819, with a success flag and the caller's orderId.
 */
package com.ixrorix.sdk.impl;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.ixrorix.sdk.api.ZYPay;
import com.ixrorix.sdk.core.FusionHelper;
import com.ixrorix.sdk.core.SDKCore;
import com.ixrorix.sdk.core.ZYApiCore;
import com.ixrorix.sdk.libx.GsonX;
import com.ixrorix.sdk.libx.HttpX;
import com.ixrorix.sdk.model.ApiResult;
import com.ixrorix.sdk.model.CreateOrder;
import com.ixrorix.sdk.model.OrderInfo;

import java.util.HashMap;

public class ZYPayImpl implements ZYPay {

    /**
     * Returns the fusion pay implementation in fusion mode and null otherwise; pay treats null as
     * the signal to use the built-in test payment.
     */
    private ZYPay getZyPay() {
        if (FusionHelper.get().isFusion()) {
            return FusionHelper.get().getFusion().getPay();
        }
        return null;
    }


    /**
     * Reports 819/true only when the response parses and its code is 0. A parse result of null, a
     * nonzero code or a transport error all report 819/false. The callback carries the caller's
     * orderId, not the server orderSn.
     */
    private void payTest(String orderSn, final String orderId) {
        ZYApiCore.payTest(orderSn, new HttpX.IPlainTextResult() {
            @Override
            public void onResult(String result) {
                ApiResult<HashMap> apiResult = GsonX.fromJson(result, new TypeToken<ApiResult<HashMap>>() {}.getType());
                if (apiResult != null && apiResult.code == 0) {
                    SDKCore.get().getCallback().onResult(819, true, orderId);
                } else {
                    SDKCore.get().getCallback().onResult(819, false, orderId);
                }
            }

            @Override
            public void onError(int errorCode, String errMsg) {
                SDKCore.get().getCallback().onResult(819, false, orderId);

            }

        });

    }

    @Override
    public void pay(final Activity activity, final OrderInfo orderInfo,
                    final String callbackUrl) {
        boolean isLogin = SDKCore.get().isLogin();
        // Resolved before the request so the anonymous callback can capture it as a final local.
        final ZYPay zyPay = getZyPay();
        // When not logged in, the method returns without any callback.
        if (isLogin) {
            ZYApiCore.createOrder(orderInfo, callbackUrl, new HttpX.IPlainTextResult() {
                @Override
                public void onResult(String result) {

                    ApiResult<CreateOrder> apiResult =
                            GsonX.fromJson(result, new TypeToken<ApiResult<CreateOrder>>() {}.getType());
                    if (apiResult != null && apiResult.code == 0) {
                        if (zyPay != null) {// 融合模式
                            // Fusion pay receives the original OrderInfo and callback URL, not the
                            // server-created order, and no 819 callback is sent from here.
                            zyPay.pay(activity, orderInfo, callbackUrl);
                        } else {
                            // The server's order number drives the test payment, while the result
                            // is keyed by the client's orderId.
                            payTest(apiResult.data.orderSN, orderInfo.orderId);
                        }

                    } else {
                        SDKCore.get().getCallback().onResult(819, false, orderInfo.orderId);

                    }
                }

                @Override
                public void onError(int errorCode, String errMsg) {
                    SDKCore.get().getCallback().onResult(819, false, orderInfo.orderId);
                }
            });

        }
    }
}
