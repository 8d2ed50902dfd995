/*
 * Holds a scene name and its execution time as public fields.
 */
package com.fenvato.smarthome.module.home.main.vo;

import android.support.annotation.Keep;

@Keep
public class ExcuteLastSceneVo {
    public String sceneName;
    public Long excuteTime;
}
