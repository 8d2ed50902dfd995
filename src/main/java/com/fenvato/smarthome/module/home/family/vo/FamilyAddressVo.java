/*
 * Plain holder for a family's address, region and coordinates, all as strings, and @Keep keeps its
 * members intact under code shrinking.
 */
package com.fenvato.smarthome.module.home.family.vo;

import android.support.annotation.Keep;

@Keep
public class FamilyAddressVo {
    public String familyCode;
    public String address;
    public String province;
    public String city;
    public String district;
    public String country;
    public String longitude;
    public String latitude;
}
