/*
 * Server codes are matched as exact strings against a fixed list. The list is wrapped
 * unmodifiable, so callers can test membership but cannot add or replace codes.
 */
package com.huawei.netopen.common.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 服务器错误码
 */
public final class ErrorCode
{
    /**
     * 登录失效(token过期, 帐号在别处登录)
     */
    public static final List<String> LOGIN_INVALID_CODES = Collections.unmodifiableList(Arrays.asList("012",
            "189", "190"));
    
    private ErrorCode()
    {
    }
}
