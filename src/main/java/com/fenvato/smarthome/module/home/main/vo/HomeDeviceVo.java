/*
 * Holds a device's name, room and online text as public fields, all set together by the
 * constructor.
 */
package com.fenvato.smarthome.module.home.main.vo;

import android.support.annotation.Keep;

@Keep
public class HomeDeviceVo {
    public String name;
    public String room;
    public String online;

    public HomeDeviceVo(String name, String room, String online) {
        this.name = name;
        this.room = room;
        this.online = online;
    }
}
