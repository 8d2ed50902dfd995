package com.huawei.netopen.mobile.sdk.impl.service.gateway;

/**
 * Relay implementation registered for the gateway find service key; nothing asks for it or calls
 * a member of it.
 */
public class FindService {
}
