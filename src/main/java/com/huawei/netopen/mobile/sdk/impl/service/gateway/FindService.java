package com.huawei.netopen.mobile.sdk.impl.service.gateway;

import com.huawei.netopen.mobile.sdk.service.gateway.IFindService;

/**
 * Relay implementation registered for the gateway find service key; nothing asks for it or calls
 * a member of it.
 */
public class FindService implements IFindService {
}
