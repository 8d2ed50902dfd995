/*
 * Plain holder pairing an EFamily with a nullable Boolean flag; @Keep stops code shrinking from
 * renaming it.
 */
package com.fenvato.smarthome.module.home.binding.vo;

import android.support.annotation.Keep;

import com.fenvato.smarthome.entity.EFamily;

@Keep
public class CheckFamilyVo {
    public EFamily family;
    public Boolean isJoinTheFamily;
}
