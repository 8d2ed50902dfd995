/*
 * Checked exception that Hex.decodeHex throws for odd-length or non-hex input.
 */
package com.huawei.netopen.common.util;

/**
 * 十六进制解码异常
 */
public class DecoderException extends Exception
{
    private static final long serialVersionUID = 1L;
    
    public DecoderException(String message)
    {
        super(message);
    }
}
