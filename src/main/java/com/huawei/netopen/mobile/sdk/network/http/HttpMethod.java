/*
 * Lists the methods a HttpJsonRequest may use. OkHttpQueue sends GET and DELETE without a body,
 * and it sends POST and PUT with a JSON body under the constant's name.
 */
package com.huawei.netopen.mobile.sdk.network.http;

/**
 * JSON请求的HTTP方法
 */
public enum HttpMethod
{
    GET, POST, PUT, DELETE
}
