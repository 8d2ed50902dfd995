/*
 * Receives each Response that RequestQueue produces for a Request this service sent.
 */
package com.huawei.netopen.mobile.sdk;

import com.huawei.netopen.mobile.sdk.network.Request;
import com.huawei.netopen.mobile.sdk.network.Response;

/**
 * 通过RequestQueue发送请求的服务, 由队列回调处理响应
 */
public interface IService
{
    void doResponse(Request<?> request, Response<?> response);
}
