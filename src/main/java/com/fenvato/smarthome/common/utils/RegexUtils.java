/*
 * Provides regex-based checks for special symbols, digit strings, positive integers and phone
 * numbers. isValidPhone first checks that only digits, dashes, whitespace and a leading +86
 * appear. It then calls normalizePhone and checks the cleaned number for length and leading digit.
 */
package com.fenvato.smarthome.common.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RegexUtils
{
    /**
     * 是否包含特殊符号
     *
     * @param strFilter 被检查字符串
     */
    public static boolean containsSpecialChars(String strFilter)
    {
        String special = "`:~!@#$%^&*()=|{};,\\[\\].<>/?~\uff01\uffe5\u2026\uff08\uff09|{}\u3010\ufffd?\ufffd\ufffd?\ufffd\uff1b\uff1a\ufffd?\ufffd\ufffd?\ufffd\ufffd?\ufffd\ufffd?\ufffd\uff0c\u3001\uff1f+\u2600-\u27ff\ud83d\udc00-\ud83d\udfff\ud83c\udc00-\ud83c\udfff";
        // All the listed characters and ranges go inside one character class, so find() returns
        // true as soon as any single one appears anywhere in the string.
        Pattern p = Pattern.compile("[" + special + "]");
        Matcher m = p.matcher(strFilter);
        return m.find();
    }

    /**
     * 是否全是数字组成
     *
     * @return true 数字
     */
    public static boolean isDigits(String numb)
    {
        // One leading plus sign is allowed. What follows must be one or more digits, so "+123"
        // passes while "+" and "" fail.
        if (numb.startsWith("+"))
        {
            if (numb.length() > 0)
            {
                return numb.substring(1).matches("[\\d]+");
            }
            else
            {
                return false;
            }
        }
        else
        {
            return numb.matches("[\\d]+");
        }
    }

    /**
     * 正整数
     */
    public static boolean isValidPositiveInt(String numb)
    {
        //长度1~7
        return numb.matches("[1-9]{1}[0-9]{0,6}");
    }

    /**
     * 手机号校验
     */
    public static boolean isValidPhone(String phone)
    {
        //判断前缀
        String phoneStartWith = "^(\\+86)*(([0-9])|(\\-)|(\\s))*";
        // matches() with the pattern allows any number of "+86" groups followed only by digits,
        // hyphens and whitespace. For example, "+86 138-1234-5678" passes and becomes
        // "13812345678", which then needs a 1 followed by exactly ten digits.
        Pattern p = Pattern.compile(phoneStartWith);
        Matcher m = p.matcher(phone);
        if (m.matches())
        {
            String normalizedPhone = normalizePhone(phone);
            //判断长度
            String phoneMatcher = "^1[0-9]\\d{9}";
            Pattern p1 = Pattern.compile(phoneMatcher);
            Matcher m1 = p1.matcher(normalizedPhone);
            return m1.matches();
        }
        return false;
    }

    /**
     * 去掉手机号的+86, 空格，中划线
     */
    public static String normalizePhone(String s)
    {
        // Strips a single leading "+86", then every literal space and hyphen. Tabs and other
        // whitespace are left in place.
        return (s.startsWith("+86") ? s.substring(3) : s).replaceAll(" ", "").replaceAll("-", "");
    }
}
