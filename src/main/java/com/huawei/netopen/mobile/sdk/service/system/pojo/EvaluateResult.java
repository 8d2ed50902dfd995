package com.huawei.netopen.mobile.sdk.service.system.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * 评价结果
 */
public class EvaluateResult extends BaseResult {
}
