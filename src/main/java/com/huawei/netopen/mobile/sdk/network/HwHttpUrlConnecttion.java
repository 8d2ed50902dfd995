/*
 * Runs one HTTP exchange synchronously on the calling thread and returns the response body as
 * text. The two public performRequest methods only choose the body and content type, then share
 * perform. perform opens the connection, applies the SSL factory and timeouts, and writes a body
 * for POST only. It turns any non-2xx status or socket timeout into ActionException, and the
 * connection is disconnected whether the call returns or throws.
 */
package com.huawei.netopen.mobile.sdk.network;

import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.ActionException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * 同步HTTP请求, 在调用线程上执行并返回响应体
 */
public class HwHttpUrlConnecttion
{
    private static final String TAG = HwHttpUrlConnecttion.class.getName();
    
    /**
     * Milliseconds, used for both connect and read, so each may take up to 30 seconds.
     */
    private static final int TIMEOUT = 30 * 1000;
    
    /**
     * 以Request的方法发送, POST时请求体为Request的JSON文本
     */
    public String performRequest(Request<?> request) throws IOException, ActionException
    {
        String body = request.getBody();
        // A null body is sent as "{}", so a POST always carries a JSON object.
        return perform(request, body == null ? "{}" : body, "application/json; charset=utf-8");
    }
    
    /**
     * POST表单: params编码为application/x-www-form-urlencoded请求体
     */
    public String performRequest(Request<?> request, Map<String, String> params) throws IOException,
            ActionException
    {
        return perform(request, JsonUtil.encodeParameters(params, "UTF-8"), "application/x-www-form-urlencoded");
    }
    
    private String perform(Request<?> request, String body, String contentType) throws IOException,
            ActionException
    {
        URL url = new URL(RequestQueue.resolveUrl(request));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try
        {
            if (connection instanceof HttpsURLConnection)
            {
                SSLContext sslContext = SSLCertificateManager.getSslContext();
                // Without an SSLContext from SSLCertificateManager, the connection keeps its
                // default socket factory.
                if (sslContext != null)
                {
                    ((HttpsURLConnection) connection).setSSLSocketFactory(new CustomSslSocketFactory(
                            sslContext.getSocketFactory()));
                }
            }
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setUseCaches(false);
            // A request without a method is sent as GET, and for every method except POST the body
            // is ignored.
            Request.Method method = request.getMethod() == null ? Request.Method.GET : request.getMethod();
            connection.setRequestMethod(method.name());
            if (method == Request.Method.POST)
            {
                byte[] data = body.getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                // The length is the UTF-8 byte count, not the character count: a one-character
                // body "é" is 2 bytes.
                connection.setFixedLengthStreamingMode(data.length);
                OutputStream out = connection.getOutputStream();
                try
                {
                    out.write(data);
                }
                finally
                {
                    out.close();
                }
            }
            int code = connection.getResponseCode();
            // Statuses of 400 and up are read from the error stream, which can be null; read then
            // returns "".
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String result = read(in);
            // Any status outside 200 to 299, including 3xx, throws with the status as the code and
            // the body as the second argument. Example: 404 with body "x" throws
            // ActionException("404", "x").
            if (code < 200 || code >= 300)
            {
                Logger.error(TAG, "[" + url.getPath() + "] http status " + code);
                throw new ActionException(String.valueOf(code), result);
            }
            return result;
        }
        catch (SocketTimeoutException e)
        {
            // Connect and read timeouts map to code "-2"; other IOExceptions propagate unchanged.
            throw new ActionException("-2", e.getMessage());
        }
        finally
        {
            connection.disconnect();
        }
    }
    
    /**
     * Reads the whole stream in 4096-byte chunks, decodes it as UTF-8 and always closes it.
     */
    private static String read(InputStream in) throws IOException
    {
        if (in == null)
        {
            return "";
        }
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        }
        finally
        {
            in.close();
        }
    }
}
