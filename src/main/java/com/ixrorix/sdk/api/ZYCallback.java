package com.ixrorix.sdk.api;

/**
 * 宿主回调。SDK的所有结果都以回调码、成功标志和结果对象返回。
 */
public interface ZYCallback {
    <T> void onResult(int code, boolean success, T result);
}
