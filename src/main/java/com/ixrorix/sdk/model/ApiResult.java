/*
 * Generic reply envelope from the server, where T fixes the type of data.
 */
package com.ixrorix.sdk.model;

/**
 * 服务器应答：code为0时成功，data为结果。
 */
public class ApiResult<T> {
    public int code;
    public String message;
    public T data;
}
