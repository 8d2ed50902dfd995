/*
 * Plain holder for the fields used to create a family, and @Keep keeps its members from being
 * removed or renamed by code shrinking.
 */
package com.fenvato.smarthome.module.home.family.vo;

import android.support.annotation.Keep;

/**
 * 创建家庭
 */
@Keep
public class CreateFamilyVo {
    public String familyCode;
    public String gatewayId;
    public String gatewayToken;
    public String gatewayStatus;
    public String name;
    public String gps;
    public String address;
    public String remark;
}
