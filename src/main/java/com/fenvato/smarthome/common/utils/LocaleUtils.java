/*
 * Keeps the app language in HwSharedPreferences under "language_type" as "zh", "en" or "system",
 * with "zh" as the default. It maps that value to a Locale and applies it to Resources or to a
 * wrapped Context. It also builds help page URLs from the stored web server host and the language.
 * applyLocale needs the singleton, which init must create before getInstance is called.
 */
package com.fenvato.smarthome.common.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.storage.hw.HwSharedPreferences;

import java.util.Locale;

public final class LocaleUtils {

    private static LocaleUtils instance;
    private Context context;

    private LocaleUtils(Context context) {
        this.context = context;
    }

    /**
     * Double-checked creation that locks on the SyncLock class; only the first call's context is
     * kept.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (SyncLock.class) {
                if (instance == null) {
                    instance = new LocaleUtils(context);
                }
            }
        }
    }

    public static LocaleUtils getInstance() {
        if (instance == null) {
            // Thrown when init has not run yet.
            throw new NullPointerException();
        }
        return instance;
    }

    /**
     * Any language other than "en", including "system", gets the zh page.
     */
    public static String getWebGuideUrl() {
        String language = getLanguageSetting();
        if ("zh".equals(language)) {
            return "http://" + getWebServer() + "/about/examplehome_smarthome/zh/guide.html";
        } else if ("en".equals(language)) {
            return "http://" + getWebServer() + "/about/examplehome_smarthome/en/guide.html";
        }
        return "http://" + getWebServer() + "/about/examplehome_smarthome/zh/guide.html";
    }

    /**
     * The host (and port, if any) of the web pages: the "webServer" setting, else the default.
     */
    public static String getWebServer() {
        return HwSharedPreferences.getString("webServer", "203.0.113.10");
    }

    public static String getHelpUrl() {
        String language = getLanguageSetting();
        if ("zh".equals(language)) {
            return "http://" + getWebServer() + "/about/examplehome_smarthome/zh/help/guide.html";
        } else if ("en".equals(language)) {
            return "http://" + getWebServer() + "/about/examplehome_smarthome/en/help/guide.html";
        }
        return "http://" + getWebServer() + "/about/examplehome_smarthome/zh/help/guide.html";
    }

    /**
     * Mutates the held context's Configuration in place and pushes it back; API 17 and up use
     * setLocale, older versions the locale field.
     */
    public void applyLocale() {
        Locale locale = getCurrentLocale();
        Configuration config = context.getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= 17) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }
        Resources resources = context.getResources();
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    // update settings for systems
    public static void updateSystemLocale(final String settingLang) {
        // Applies the language to both the app's and the system Resources using the system
        // configuration; setLocaleConfig also re-saves the normalized language.
        Resources systemResources = Resources.getSystem();
        Configuration systemConfig = systemResources.getConfiguration();
        DisplayMetrics displayMetrics = systemResources.getDisplayMetrics();

        setLocaleConfig(systemConfig, settingLang);

        BaseApplication.getInstance().getResources().updateConfiguration(systemConfig, displayMetrics);
        systemResources.updateConfiguration(systemConfig, displayMetrics);
    }

    /**
     * On API 24 and up, returns a new context carrying the stored locale and leaves the given one
     * alone; below that, it updates the global resources and returns the same context.
     */
    public static Context wrapContext(Context context) {
        if (Build.VERSION.SDK_INT >= 24) {
            return createLocaleContext(context);
        } else {
            updateSystemLocale(getLanguageSetting());
        }
        return context;
    }

    @TargetApi(24)
    private static Context createLocaleContext(Context context) {
        Configuration config = context.getResources().getConfiguration();
        config.setLocale(getCurrentLocale());
        return context.createConfigurationContext(config);
    }

    /**
     * Anything other than "en" or "zh" is stored as "system" and uses the device locale, e.g. "fr"
     * saves "system".
     */
    public static void setLocaleConfig(final Configuration config, final String lang) {
        String language = lang;
        switch (language) {
            case "en":
                config.locale = Locale.ENGLISH;
                break;
            case "zh":
                config.locale = Locale.CHINA;
                break;
            default:
                config.locale = systemLocale();
                language = "system";
                break;
        }
        HwSharedPreferences.setString("language_type", language);
    }

    /**
     * "system" maps to the device default when that is zh or en, else English, as setLocaleConfig
     * applies it. Any other value but "en", including null, maps to Locale.CHINA.
     */
    public static Locale localeFor(final String language) {
        if ("zh".equals(language)) {
            return Locale.CHINA;
        } else if ("en".equals(language)) {
            return Locale.ENGLISH;
        } else if ("system".equals(language)) {
            return systemLocale();
        }
        return Locale.CHINA;
    }

    private static Locale systemLocale() {
        final Locale curDefaultLocale = Locale.getDefault();
        // A device default of fr_FR gives ENGLISH, while zh_TW is kept as is, since only the
        // language is compared.
        if ("zh".equals(curDefaultLocale.getLanguage()) || "en".equals(curDefaultLocale.getLanguage())) {
            return curDefaultLocale;
        }
        return Locale.ENGLISH;
    }

    public static Locale getCurrentLocale() {
        return localeFor(getLanguageSetting());
    }

    public static String getLanguageSetting() {
        // Returned when no language has been saved yet.
        return HwSharedPreferences.getString("language_type", "zh");
    }
}
