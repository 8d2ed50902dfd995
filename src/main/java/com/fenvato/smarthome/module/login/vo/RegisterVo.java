/*
 * Keep-annotated registration payload holding the phone, credentials, SMS check code and optional
 * profile fields.
 */
package com.fenvato.smarthome.module.login.vo;

import android.support.annotation.Keep;

@Keep
public class RegisterVo {

    public String mobilePhone;
    public String userName;
    public String password;
    public String checkCode;
    public String remark;
    public String icon;
    public String nickName;
    public String email;
    public String sex;
    public String gps;
    public Integer isShareGps;
}
