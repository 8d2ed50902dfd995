/*
 * Holds the plugin addresses usable before authentication in one constant array, which is empty.
 * The private constructor blocks instances.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

/**
 * 未鉴权时可下载的插件地址. 每个地址以 "symbolicName_version.zip" 结尾.
 */
public final class SmarHomeWithNoAuthUrl {

    /**
     * No plugin is offered before authentication, so the no-auth upgrade check finds nothing to
     * download.
     */
    public static final String[] PLUGINS = {};

    private SmarHomeWithNoAuthUrl() {
    }
}
