/*
 * Enumerates the three deployment modes the SDK distinguishes between.
 */
package com.huawei.netopen.common.entity;

/**
 * 部署模式: NETOPEN普通relay, IBRIDGE Xconnect平台, HOSTING家庭网络托管
 */
public enum DeployModeType {
    NETOPEN, IBRIDGE, HOSTING
}
