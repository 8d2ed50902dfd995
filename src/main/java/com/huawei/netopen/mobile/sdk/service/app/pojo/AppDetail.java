/*
 * Mutable bean with plain getters and setters and no validation, carrying an app's description,
 * developer, plugin file size and version.
 */
package com.huawei.netopen.mobile.sdk.service.app.pojo;

/**
 * 应用详情
 */
public class AppDetail {

    /**
     * 应用简介
     */
    private String detail;

    /**
     * 开发者
     */
    private String developer;

    /**
     * 插件文件大小
     */
    private int fileSize;

    /**
     * 版本号
     */
    private String version;

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDeveloper() {
        return developer;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    /**
     * fileSize is an int, so it reads 0 when never set, while the String fields read null.
     */
    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
