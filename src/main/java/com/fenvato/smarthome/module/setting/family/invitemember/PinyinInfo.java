/*
 * Holds a full pinyin string and its initials, both empty by default; matches requires both to be
 * equal.
 */
package com.fenvato.smarthome.module.setting.family.invitemember;

public class PinyinInfo {
    public boolean matches(PinyinInfo pinyinInfo) {
        return fullPinyin.equals(pinyinInfo.fullPinyin) && initials.equals(pinyinInfo.initials);
    }

    public String fullPinyin = "";
    public String initials = "";
}
