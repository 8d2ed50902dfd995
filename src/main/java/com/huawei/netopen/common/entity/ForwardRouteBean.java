/*
 * Plain holder for a route's type and address strings. Nothing here parses or validates them.
 */
package com.huawei.netopen.common.entity;

/**
 * 登录返回的转发路由: 类型(HOMENETWORK, IBRIDGE)与地址(ip:port)
 */
public class ForwardRouteBean {
    private String type;

    private String address;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
