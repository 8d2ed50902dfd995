package com.huawei.netopen.mobile.sdk.service.message.pojo;

/**
 * 文件上传成功通知的消息数据
 * 
 */
public class UploadSuccessData
{
}
