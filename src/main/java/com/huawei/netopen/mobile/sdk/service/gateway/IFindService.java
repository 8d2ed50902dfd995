package com.huawei.netopen.mobile.sdk.service.gateway;

/**
 * Gateway find service, a key of the service registry; its implementation offers no calls.
 */
public interface IFindService
{
}
