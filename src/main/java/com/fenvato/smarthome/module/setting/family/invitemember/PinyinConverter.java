/*
 * Converts a string one character at a time. ASCII characters are kept, and other characters are
 * encoded as GB2312, with the two-byte code looked up in a table of code ranges. The singleton
 * holds no mutable state, so one instance can be shared freely. A character outside every range,
 * or one GB2312 can't encode, comes back unchanged.
 */
package com.fenvato.smarthome.module.setting.family.invitemember;

import java.nio.charset.Charset;

/**
 * Turns Chinese characters into the first letter of their pinyin, through their place in the
 * GB2312 table (its first level is ordered by pinyin). Other characters are kept as they are.
 */
public class PinyinConverter {

    private static final Charset GB2312 = Charset.forName("GB2312");

    /**
     * First GB2312 code of each initial letter; the last entry ends the first level.
     */
    private static final int[] SECTION_STARTS = {
            45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614, 48119, 49062, 49324, 49896,
            50371, 50614, 50622, 50906, 51387, 51446, 52218, 52698, 52980, 53689, 54481, 55290
    };

    /**
     * Entry i is the letter for codes in range i. No range maps to I, U or V.
     */
    private static final char[] SECTION_LETTERS = {
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M',
            'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z'
    };

    private static final PinyinConverter instance = new PinyinConverter();

    private PinyinConverter() {
    }

    public static PinyinConverter getInstance() {
        return instance;
    }

    /**
     * @return one letter per Chinese character, other characters unchanged ("张三ab" gives "ZSab")
     */
    public String getPinyin(String text) {
        if (text == null) {
            // Null input gives an empty string, not null.
            return "";
        }
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            builder.append(getInitial(text.charAt(i)));
        }
        return builder.toString();
    }

    private char getInitial(char ch) {
        // Characters below 0x80 are returned without encoding.
        if (ch < 0x80) {
            return ch;
        }
        // GB2312 replaces a character it can't encode with a single byte, which the length check
        // below returns unchanged.
        byte[] bytes = String.valueOf(ch).getBytes(GB2312);
        if (bytes.length < 2) {
            return ch;
        }
        // The bytes are read unsigned, high byte first: 0xB0 and 0xA1 give 176 * 256 + 161 =
        // 45217, the first range start, so 'A'.
        int code = (bytes[0] & 0xff) * 256 + (bytes[1] & 0xff);
        for (int i = 0; i < SECTION_LETTERS.length; i++) {
            // Ranges are half-open: a code of 45253 falls in the second range and gives 'B'. A
            // code of 55290 or more matches no range.
            if (code >= SECTION_STARTS[i] && code < SECTION_STARTS[i + 1]) {
                return SECTION_LETTERS[i];
            }
        }
        return ch;
    }
}
