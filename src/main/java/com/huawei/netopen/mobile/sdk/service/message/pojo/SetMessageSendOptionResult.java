package com.huawei.netopen.mobile.sdk.service.message.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * 设置消息推送方式结果
 * 
 */
public class SetMessageSendOptionResult extends BaseResult
{
}
