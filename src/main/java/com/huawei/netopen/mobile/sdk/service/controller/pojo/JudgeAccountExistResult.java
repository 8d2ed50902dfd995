package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * 判断账号是否存在结果
 */
public class JudgeAccountExistResult extends BaseResult {
}
