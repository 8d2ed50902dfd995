/*
 * Plain holder for the fields used to update a family, with the same members as the create holder;
 * @Keep protects them from code shrinking.
 */
package com.fenvato.smarthome.module.home.family.vo;

import android.support.annotation.Keep;

/**
 * 更新家庭
 */
@Keep
public class UpdateFamilyVo {
    public String familyCode;
    public String gatewayId;
    public String gatewayToken;
    public String gatewayStatus;
    public String name;
    public String gps;
    public String address;
    public String remark;
}
