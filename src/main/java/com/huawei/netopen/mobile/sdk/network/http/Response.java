/*
 * Namespace for the listener that HttpJsonRequest uses for its results. The private constructor
 * stops the class from being instantiated. OkHttpQueue posts every listener call to the main
 * thread, and each request produces at most one of the two calls.
 */
package com.huawei.netopen.mobile.sdk.network.http;

import com.huawei.netopen.mobile.sdk.ActionException;

/**
 * JSON请求的结果回调
 */
public final class Response
{
    private Response()
    {
    }
    
    /**
     * 成功时收到响应体, 失败时收到ActionException
     */
    public interface Listener<T>
    {
        /**
         * Receives the parsed JSON object of a 2xx response that judge accepted.
         */
        void onSuccess(T response);
        
        /**
         * Receives the codes "-5", "-2", "-3", "-6" and "-7", the HTTP status as text, or the
         * exception that judge returned.
         */
        void onError(ActionException exception);
    }
}
