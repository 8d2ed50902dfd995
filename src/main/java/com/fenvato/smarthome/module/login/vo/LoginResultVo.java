/*
 * Keep-annotated result of a successful login: token, user entity and server URL.
 */
package com.fenvato.smarthome.module.login.vo;

import android.support.annotation.Keep;

import com.fenvato.smarthome.entity.EUser;

@Keep
public class LoginResultVo {
    //用户登录成功后获得的token串，用于后续请求使用
    public String token;
    public EUser user;
    public String serverUrl;
}
