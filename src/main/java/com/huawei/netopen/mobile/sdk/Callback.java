/*
 * Receives either the result of an asynchronous SDK call or the ActionException raised instead.
 */
package com.huawei.netopen.mobile.sdk;

/**
 * SDK异步调用的回调接口
 */
public interface Callback<T>
{
    void handle(T result);
    
    void exception(ActionException exception);
}
