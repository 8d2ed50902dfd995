/*
 * Formats dates into strings in the default locale, building a new SimpleDateFormat on each call.
 * A null date means now, and a blank pattern means "yyyy-MM-dd HH:mm:ss". formatSecondsAgo
 * subtracts a parsed duration from the current time, and formatDate picks a short or a full
 * pattern by comparing years.
 */
package com.fenvato.smarthome.module.gatewaylogin.util;

import com.huawei.netopen.common.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间相关的 util
 */
public class DateUtil {
	private static final String TAG = "com.fenvato.smarthome.module.gatewaylogin.a.b";


    /**
     *
     * @param seconds 距今的时长（按毫秒计算）
     * @return 格式后的时间 string
     */
    public static String formatSecondsAgo(String seconds) {
        int sum;
        try {
            // Non-numeric, null or out-of-int-range input returns "". The value is subtracted as
            // milliseconds, so "60000" gives one minute ago.
            sum = Integer.valueOf(seconds);
        } catch (java.lang.NumberFormatException e) {
            return "";
        }
        Date now = new Date();
        long nowTime = now.getTime();
        Date dateFrom = new Date(nowTime - sum);

        return formatDate(dateFrom);
    }

    public static String formatDate(Date date) {
        // Compares the first four characters of the default-pattern strings, which is the year. A
        // date in the current year gives "MM-dd HH:mm", and any other year gives "yyyy-MM-dd".
        if (formatDateWith(date, "").startsWith(nowString().substring(0, 4))) {
            return formatDateWith(date, "MM-dd HH:mm");
        } else {
            return formatDateWith(date, "yyyy-MM-dd");
        }
    }

    /**
     * 返回当前系统日期
     *
     * @return 格式为 yyyy-MM-dd HH:mm:ss 的当前时间
     */
    public static String nowString() {
        return formatDateWith(new Date(), "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * @param date    需要转换的Date
     * @param pattern 转换格式
     * @return 转换后的结果 String
     */
    public static String formatDateWith(Date date, String pattern) {

        if (date == null) {
            date = new Date();
        }

        if (isBlank(pattern)) {
            pattern = "yyyy-MM-dd HH:mm:ss";
        }

        // 指定日期格式
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        return format.format(date);
    }

    /**
     * @param str 待检查的字符串
     * @return true:为空 其他false
     */
    public static boolean isBlank(String str) {
        // Null, empty and whitespace-only strings all count as blank.
        return ((str == null) || StringUtils.isEmpty(str.trim()));
    }

}
