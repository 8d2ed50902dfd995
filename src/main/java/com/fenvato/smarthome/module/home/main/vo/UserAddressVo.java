/*
 * Holds latitude and longitude plus region names from country down to district, all as strings.
 */
package com.fenvato.smarthome.module.home.main.vo;

public class UserAddressVo {
    public String latitude;
    public String longitude;
    public String country;
    public String province;
    public String city;
    public String district;

}
