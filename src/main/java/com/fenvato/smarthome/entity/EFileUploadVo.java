/*
 * Describes an uploaded file, whose full location is the server base plus the relative fileUrl.
 */
package com.fenvato.smarthome.entity;

public class EFileUploadVo {
    public String serverUrl = "http://203.0.113.10:8080/user-plugin";
    public String original;
    public String fileUrl;

    /**
     * 拼接服务器地址与文件路径
     */
    public String getFilePath() {
        // Plain concatenation, so fileUrl must supply its own leading slash; a null fileUrl
        // appends the text "null".
        return serverUrl + fileUrl;
    }
}
