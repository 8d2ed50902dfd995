package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of saving the Wi-Fi test settings.
 */
public class SetWifiTestSettingResult extends BaseResult {
}
