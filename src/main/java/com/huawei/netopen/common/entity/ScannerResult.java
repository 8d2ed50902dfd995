/*
 * Pairs a scanned code's format with its decoded text. Both are plain strings stored as given and
 * are null until set.
 */
package com.huawei.netopen.common.entity;

/**
 * 扫码结果: 码制与内容
 */
public class ScannerResult {
    private String format;

    private String content;

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
