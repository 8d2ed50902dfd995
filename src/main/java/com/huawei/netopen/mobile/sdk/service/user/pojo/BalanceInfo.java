package com.huawei.netopen.mobile.sdk.service.user.pojo;

/**
 * 账户余额信息
 */
public class BalanceInfo {
}
