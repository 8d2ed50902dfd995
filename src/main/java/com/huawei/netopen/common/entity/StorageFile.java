package com.huawei.netopen.common.entity;

/**
 * 插件页面选择的文件
 */
public class StorageFile {
}
