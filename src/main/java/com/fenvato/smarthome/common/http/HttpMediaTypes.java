/*
 * Shared okhttp MediaType constants for UTF-8 JSON bodies and multipart form data, parsed once
 * when the interface is initialized.
 */
package com.fenvato.smarthome.common.http;

import okhttp3.MediaType;

/**
 * HTTP请求头信息
 *
 */
public interface HttpMediaTypes {
    String placeholder = null;
    MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    MediaType MULTIPART_MEDIA_TYPE = MediaType.parse("multipart/form-data");
}
