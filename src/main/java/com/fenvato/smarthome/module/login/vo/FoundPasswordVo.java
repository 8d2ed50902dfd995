/*
 * Keep-annotated holder for a phone number, old password, new password and SMS check code.
 */
package com.fenvato.smarthome.module.login.vo;

import android.support.annotation.Keep;

@Keep
public class FoundPasswordVo {
    /**
     * 手机号
     */
    public String mobilePhone;
    /**
     * 原密码
     */
    public String prePassWord;
    /**
     * 新密码
     */
    public String passWord;
    /**
     * 验证码
     */
    public String checkCode;
}
