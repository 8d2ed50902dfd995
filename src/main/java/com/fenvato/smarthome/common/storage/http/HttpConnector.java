/*
 * Opens URL connections chosen by scheme. https URLs get a TLS 1.2 context wrapped in
 * CustomSslSocketFactory and are set up as POST octet-stream requests with 60-second timeouts.
 * http URLs get a plain connection left at its defaults, and any other string yields null. A
 * malformed URL also yields null, so callers must check the result. The returned connection is not
 * yet connected.
 */
package com.fenvato.smarthome.common.storage.http;

import com.huawei.netopen.mobile.sdk.network.CustomSslSocketFactory;
import com.fenvato.smarthome.common.utils.LogUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public final class HttpConnector {

    private static final String TAG = "com.fenvato.smarthome.common.storage.b.a";

    private static final Object LOCK = new Object();

    public static URLConnection open(String url) throws IOException {
        if (url.startsWith("https")) {
            LogUtils.log(TAG, "url https");
            return openHttps(url);
        } else if (url.startsWith("http")) {
            LogUtils.log(TAG, "url http");
            return openHttp(url);
        }
        LogUtils.log(TAG, "url null");
        return null;
    }

    public static HttpsURLConnection openHttps(String url) throws IOException {
        URL domain = null;
        try {
            domain = new URL(url);
        } catch (MalformedURLException e) {
            LogUtils.logException("", "", e);
            // A malformed URL returns null instead of throwing; I/O errors from openConnection
            // still propagate as IOException.
            return null;
        }
        HttpsURLConnection httpsConn = (HttpsURLConnection) domain.openConnection();
        try {
            // If TLS 1.2 is unavailable or init fails, the exception is only logged and the
            // connection is returned without the custom socket factory, method, headers or
            // timeouts below.
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");

            // Default trust managers validate the server certificate chain
            sslContext.init(null, null, new SecureRandom());

            httpsConn.setSSLSocketFactory(new CustomSslSocketFactory(sslContext.getSocketFactory()));
            // Enables writing a request body, which the POST method set below requires.
            httpsConn.setDoOutput(true);
            httpsConn.setDoInput(true);
            httpsConn.setUseCaches(false);
            httpsConn.setInstanceFollowRedirects(true);
            httpsConn.setRequestMethod("POST");
            httpsConn.setRequestProperty("Proxy-Connection", "Keep-Alive");
            httpsConn.setRequestProperty("Charset", "UTF-8");
            httpsConn.setRequestProperty("Content-Type", "application/octet-stream");
            // Both timeouts are 60000 ms, 60 seconds each, for connecting and for reading.
            httpsConn.setReadTimeout(60000);
            httpsConn.setConnectTimeout(60000);
        } catch (KeyManagementException e) {
            LogUtils.logException("", "", e);
        } catch (NoSuchAlgorithmException e) {
            LogUtils.logException("", "", e);
        }
        return httpsConn;
    }

    public static HttpURLConnection openHttp(String url) throws IOException {
        URL domain = null;
        try {
            domain = new URL(url);
        } catch (MalformedURLException e) {
            LogUtils.logException("", "", e);
            return null;
        }
        // No method, headers or timeouts are set, so HttpURLConnection's defaults apply: GET and
        // no timeout.
        return (HttpURLConnection) domain.openConnection();
    }

}
