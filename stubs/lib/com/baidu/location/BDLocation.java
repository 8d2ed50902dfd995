// Small replacement for the unserved Baidu location SDK (com.baidu.location): one location result, as
// LocationClient fills it from the location setting.
package com.baidu.location;

import java.util.List;

public class BDLocation {

    /** Located from the network. */
    public static final int TypeNetWorkLocation = 161;
    /** No location could be worked out (no location set). */
    public static final int TypeCriteriaException = 62;
    /** Location is not allowed (permission denied). */
    public static final int TypeServerError = 167;

    int locType;
    double latitude;
    double longitude;
    String country;
    String province;
    String city;
    String district;
    String street;
    String addrStr;
    String locationDescribe;
    List<Poi> poiList;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getAddrStr() {
        return addrStr;
    }

    /**
     * Only the address string is carried here, whereas Baidu's Address also has country, province,
     * city and similar fields.
     */
    public Address getAddress() {
        return new Address(addrStr);
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }

    public List<Poi> getPoiList() {
        return poiList;
    }
}
