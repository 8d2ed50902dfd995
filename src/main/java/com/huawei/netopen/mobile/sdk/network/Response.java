/*
 * Holds the result of a RequestQueue call: the response text and, if something failed, the
 * exception. On success only the text is set. On an HTTP error status both are set, and on a
 * transport failure or an invalid URL only the exception is set. Both fields are final.
 */
package com.huawei.netopen.mobile.sdk.network;

/**
 * RequestQueue请求的结果: 响应文本或传输异常(ActionException)
 */
public class Response<T>
{
    private final String responseStr;
    
    private final Exception exception;
    
    public Response(String responseStr, Exception exception)
    {
        this.responseStr = responseStr;
        this.exception = exception;
    }
    
    public String getResponseStr()
    {
        return responseStr;
    }
    
    public Exception getException()
    {
        return exception;
    }
}
