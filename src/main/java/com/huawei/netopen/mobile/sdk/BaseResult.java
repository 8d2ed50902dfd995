/*
 * Base for results that report only whether an operation succeeded; the flag is false until it is
 * set.
 */
package com.huawei.netopen.mobile.sdk;

/**
 * 操作结果基类
 */
public class BaseResult
{
    private boolean success;
    
    public boolean isSuccess()
    {
        return success;
    }
    
    public void setSuccess(boolean success)
    {
        this.success = success;
    }
}
