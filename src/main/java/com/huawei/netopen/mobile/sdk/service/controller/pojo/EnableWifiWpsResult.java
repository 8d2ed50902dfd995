package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * 开启WiFi WPS结果
 */
public class EnableWifiWpsResult extends BaseResult {
}
