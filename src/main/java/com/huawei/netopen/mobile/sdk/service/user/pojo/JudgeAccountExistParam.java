package com.huawei.netopen.mobile.sdk.service.user.pojo;

/**
 * 判断账号是否存在参数
 */
public class JudgeAccountExistParam {
}
