/*
 * Starts payment for one game order, and the outcome comes back through the host callback.
 */
package com.ixrorix.sdk.api;

import android.app.Activity;

import com.ixrorix.sdk.model.OrderInfo;

public interface ZYPay {
    void pay(Activity activity, OrderInfo orderInfo, String callbackUrl);
}
