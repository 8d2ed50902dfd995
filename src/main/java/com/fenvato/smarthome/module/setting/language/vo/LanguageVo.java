/*
 * Holds one entry of the language list: its code, the Locale for that code and whether it is the
 * language in use.
 */
package com.fenvato.smarthome.module.setting.language.vo;

import android.support.annotation.Keep;

import com.fenvato.smarthome.common.utils.LocaleUtils;

import java.util.Locale;

@Keep
public class LanguageVo {
    public String languageType;
    public Locale locale;
    public boolean select;

    public LanguageVo(String languageType,Locale currentLocale) {
        this.languageType=languageType;
        this.locale=LocaleUtils.localeFor(languageType);
        // Selected only when both language and country match the current locale.
        if(this.locale.getLanguage().equals(currentLocale.getLanguage()) && this.locale.getCountry().equals(currentLocale.getCountry())){
            select = true;
        }
    }
}
