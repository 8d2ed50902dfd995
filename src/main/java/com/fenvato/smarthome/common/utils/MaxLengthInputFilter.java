/*
 * Enforces a maximum text length on editable text and shows the tipResId toast when an edit would
 * go over it. Android calls filter for each change. Returning null keeps the change as typed, and
 * a returned sequence replaces the inserted text.
 */
package com.fenvato.smarthome.common.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class MaxLengthInputFilter implements InputFilter
{
    private final int maxLength;

    /**
     * A negative value turns off the overflow toast.
     */
    private int tipResId;

    public MaxLengthInputFilter(int maxLength, int tipResId)
    {
        this.maxLength = maxLength;
        this.tipResId = tipResId;
    }

    /**
     * @param source 将要插入的内容
     * @param start  要插入内容的起始位置
     * @param end    要插入内容的结束位置
     * @param dest   表示 原内容
     * @param dstart 要替换的内容 原内容起始位置
     * @param dend   要替换的内容 原内容结束位置
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
        // 获取即将被替换文本的长度
        int replaceCharsLength = dend - dstart;

        // 获取不包括替换部分的原文本长度
        int remainingCount = dest.length() - replaceCharsLength;

        // 不顾原内容的替换内容最长多少
        int maxReplaceCharsLength = maxLength - remainingCount;

        // Example: maxLength 10, dest length 8 with nothing selected, pasting 5 characters. That
        // gives remaining 8 and room 2, so the toast shows and the first 2 pasted characters are
        // kept.
        int inputFilterContentLength = end - start;
        // 如果替换的内容超过限定值
        if (maxReplaceCharsLength < inputFilterContentLength && this.tipResId >= 0)
        {
            // The toast shows even when part of the input is still inserted below.
            ToastUtils.getInstance().showToast(this.tipResId);
        }
        // 如果可插入长度不大于0，则替换的字符串为空
        if (maxReplaceCharsLength <= 0)
        {
            return "";
        }
        // 插入内容未超出限制，保持原输入
        if (maxReplaceCharsLength >= inputFilterContentLength)
        {
            return null;
        }
        // 截取可容纳的部分，避免截断代理对
        int keep = maxReplaceCharsLength + start;
        // If the last kept character is a high surrogate, its low half would be cut off, so one
        // more character is dropped. When that leaves nothing, an empty string is returned.
        if (Character.isHighSurrogate(source.charAt(keep - 1)))
        {
            if (--keep == start)
            {
                return "";
            }
        }
        return source.subSequence(start, keep);
    }
}
