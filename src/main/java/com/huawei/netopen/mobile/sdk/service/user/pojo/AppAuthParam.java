/*
 * Carries the settings for initialising app authentication: an Android context, the platform
 * server address and port, a locale and a user name. It is a plain holder with one getter and one
 * setter per field, and it performs no validation or defaulting.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.content.Context;

import java.util.Locale;

/**
 * 应用鉴权初始化参数
 */
public class AppAuthParam {

    /**
     * 应用上下文
     */
    private Context ctx;

    /**
     * 平台服务器地址
     */
    private String netopenServer;

    /**
     * 平台服务器端口
     */
    private int port;

    /**
     * 语言环境
     */
    private Locale locale;

    /**
     * 用户名
     */
    private String userName;

    public Context getCtx() {
        return ctx;
    }

    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }

    public String getNetopenServer() {
        return netopenServer;
    }

    public void setNetopenServer(String netopenServer) {
        this.netopenServer = netopenServer;
    }

    public int getPort() {
        return port;
    }

    /**
     * The port is stored as given, with no range check. Zero or a negative number passes through
     * unchanged, and zero is also the value when the setter is never called.
     */
    public void setPort(int port) {
        this.port = port;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
