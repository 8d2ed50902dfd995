/*
 * Carries an SDK error code plus an optional description, and is handed to callers through
 * Callback.exception.
 */
package com.huawei.netopen.mobile.sdk;

/**
 * SDK业务异常, 携带错误码与错误描述
 */
public class ActionException extends Exception
{
    private static final long serialVersionUID = 1L;
    
    private final String errorCode;
    
    private final String errorMessage;
    
    public ActionException(String errorCode)
    {
        this(errorCode, "");
    }
    
    public ActionException(String errorCode, String errorMessage)
    {
        super("errorCode=" + errorCode + ", errorMessage=" + errorMessage);
        this.errorCode = errorCode;
        // getErrorMessage never returns null, but the Exception message built above then reads
        // "errorMessage=null".
        this.errorMessage = errorMessage == null ? "" : errorMessage;
    }
    
    public String getErrorCode()
    {
        return errorCode;
    }
    
    public String getErrorMessage()
    {
        return errorMessage;
    }
}
