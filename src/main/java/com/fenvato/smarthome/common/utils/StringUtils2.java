/*
 * Provides string helpers for blank and empty checks, absolute and relative date text, display
 * width and colour hex output. formatRelativeTime uses formatDate and the localized day and
 * daypart strings from ResourceUtils. isBlank is also the blank test that AppUtils builds on.
 */
package com.fenvato.smarthome.common.utils;

import android.graphics.Color;
import android.text.TextUtils;

import com.fenvato.smarthome.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

public final class StringUtils2
{
    /**
     * Matches word characters with optional parts joined by -, + or ., then "@", then a domain
     * with at least one dot-separated part.
     */
    private static final Pattern EMAIL_PATTERN = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");

    /**
     * 是否是空白 null "" " " "\n" "\t" "\r"
     */
    public static boolean isBlank(String str)
    {
        if (str == null || "".equals(str))
        {
            return true;
        }
        // Only space, tab, CR and LF count as blank. Any other character, including form feed or a
        // non-breaking space, makes the string non-blank.
        for (int i = 0; i < str.length(); i++)
        {
            char ch = str.charAt(i);
            switch (ch)
            {
                case ' ':
                case '\t':
                case '\r':
                case '\n':
                    continue;
                default:
                    return false;
            }
        }
        return true;
    }

    /**
     * 功能描述:判断字符串是否为null或长度为0
     *
     * @param cs 待校验字符串
     * @return 是否为空
     */
    public static boolean isEmpty(String cs)
    {
        if (null == cs)
        {
            return true;
        }
        return TextUtils.isEmpty(cs);
    }

    public static String formatDate(Date date, String format)
    {
        // Uses the default locale, and builds a new formatter each call because SimpleDateFormat
        // is not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    /**
     * 转换成相对时间，如 今天、 昨天，否则为 MM-dd HH:mm 格式
     */
    public static String formatRelativeTime(Long time)
    {
        if (time == null)
        {
            return "";
        }
        String result;
        Calendar given = Calendar.getInstance();
        Calendar current = Calendar.getInstance();
        given.setTimeInMillis(time);
        long currentTime = System.currentTimeMillis();
        long deltaTime = currentTime - time;
        // Times more than 48 hours ago (2*24*3600*1000 = 172,800,000 ms, which fits in an int) go
        // straight to the MM-dd HH:mm format.
        if (deltaTime > 2 * 24 * 3600 * 1000)
        {
            return formatDate(new Date(time), "MM-dd HH:mm");
        }
        int givenDay = given.get(Calendar.DAY_OF_YEAR);
        // The difference in day-of-year picks the label: 0 gives today, 1 gives yesterday, and any
        // other value uses the date format. For example, with now at 10:00 and a given time of
        // 20:30 yesterday, flag is 1 and the text is yesterday + evening + "20:30".
        int flag = current.get(Calendar.DAY_OF_YEAR) - givenDay;
        switch (flag)
        {
            case 0:
                result = ResourceUtils.getString2(R.string.today);
                break;
            case 1:
                result = ResourceUtils.getString2(R.string.yesterday);
                break;
            default:
                return formatDate(new Date(time), "MM-dd HH:mm");
        }
        int timeOfDay = given.get(Calendar.HOUR_OF_DAY);
        // The day is split into hour bands 0-5, 6-11, 12-17 and 18-23, and each band appends its
        // own localized label.
        if (timeOfDay >= 0 && timeOfDay < 6)
        {
            result = result + ResourceUtils.getString2(R.string.befor_dawn);
        }
        else if (timeOfDay >= 6 && timeOfDay < 12)
        {
            result = result + ResourceUtils.getString2(R.string.morning);
        }
        else if (timeOfDay >= 12 && timeOfDay < 18)
        {
            result = result + ResourceUtils.getString2(R.string.afternoon);
        }
        else
        {
            result = result + ResourceUtils.getString2(R.string.evening);
        }
        return result + formatDate(new Date(time), "HH:mm");
    }

    /**
     * 一个汉字长度为2，获取字符串长度
     */
    public static int getStringWidth(String s)
    {
        if (s == null)
        {
            return 0;
        }
        // Each character outside 0x00-0xFF becomes two asterisks before counting. For example,
        // "ab中" has width 4.
        return s.replaceAll("[^\\x00-\\xff]", "**").length();
    }

    /**
     * 返回16进制颜色
     */
    public static String colorToHex(int color)
    {
        StringBuilder builder = new StringBuilder();
        // Writes each channel as two lowercase hex digits in ARGB order. For example, opaque red
        // 0xFFFF0000 gives "#ffff0000".
        builder.append(String.format("%02x", Color.alpha(color)))
                .append(String.format("%02x", Color.red(color)))
                .append(String.format("%02x", Color.green(color)))
                .append(String.format("%02x", Color.blue(color)));
        return "#" + builder.toString();
    }

    public static String nullToEmpty(String value)
    {
        return value == null ? "" : value;
    }
}
