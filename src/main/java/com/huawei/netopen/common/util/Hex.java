/*
 * Converts bytes to lowercase hex characters and back, two characters per byte, high nibble first.
 */
package com.huawei.netopen.common.util;

/**
 * 十六进制编解码
 */
public final class Hex
{
    private static final char[] DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
        'e', 'f'};
    
    private Hex()
    {
    }
    
    public static char[] encodeHex(byte[] data)
    {
        // The output is exactly twice the input length; for example, byte 0xAB yields 'a' then
        // 'b'. Masking with 0xF0 before the unsigned shift stops negative bytes from
        // sign-extending.
        char[] out = new char[data.length << 1];
        for (int i = 0, j = 0; i < data.length; i++)
        {
            out[j++] = DIGITS[(0xF0 & data[i]) >>> 4];
            out[j++] = DIGITS[0x0F & data[i]];
        }
        return out;
    }
    
    public static byte[] decodeHex(char[] data) throws DecoderException
    {
        int len = data.length;
        // Odd lengths are rejected before allocation because each byte needs two characters.
        // Character.digit also accepts uppercase, so "AB" decodes like "ab".
        if ((len & 0x01) != 0)
        {
            throw new DecoderException("Odd number of characters.");
        }
        byte[] out = new byte[len >> 1];
        for (int i = 0, j = 0; j < len; i++)
        {
            int f = toDigit(data[j], j) << 4;
            j++;
            f = f | toDigit(data[j], j);
            j++;
            out[i] = (byte) (f & 0xFF);
        }
        return out;
    }
    
    private static int toDigit(char ch, int index) throws DecoderException
    {
        int digit = Character.digit(ch, 16);
        if (digit == -1)
        {
            // The index is the character's position in the input; for example, "0a1g" fails on 'g'
            // at index 3.
            throw new DecoderException("Illegal hexadecimal character " + ch + " at index " + index);
        }
        return digit;
    }
}
