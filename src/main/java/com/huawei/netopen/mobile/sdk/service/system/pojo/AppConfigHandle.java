package com.huawei.netopen.mobile.sdk.service.system.pojo;

import com.huawei.netopen.mobile.sdk.Callback;

/**
 * 插件获取应用配置的处理者, 由应用注册到系统服务
 */
public abstract class AppConfigHandle {

    /**
     * 收到插件请求的配置标签
     *
     * @param tag 配置标签
     */
    public abstract void handlerTag(String tag);

    /**
     * 提供应用配置信息
     *
     * @param callback 回调配置信息(JSON字符串)
     */
    public abstract void handlerAppConfigInfo(Callback<String> callback);
}
