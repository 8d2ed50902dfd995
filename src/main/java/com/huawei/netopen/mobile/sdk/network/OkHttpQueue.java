/*
 * Sends HttpJsonRequest objects asynchronously over OkHttp and hands every outcome back on the
 * Android main thread. It also owns the single OkHttpClient that RequestQueue reuses through
 * getClient. add turns the request into an okhttp3.Request and enqueues it. A URL that OkHttp
 * rejects is reported as "-5" without any network call. A transport failure becomes an
 * ActionException through toActionException, and any HTTP response, whatever its status, goes to
 * deliverResponse. Every callback is posted through postToMain, so listeners never run on OkHttp's
 * threads.
 */
package com.huawei.netopen.mobile.sdk.network;

import android.os.Handler;
import android.os.Looper;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.network.http.HttpJsonRequest;
import com.huawei.netopen.mobile.sdk.network.http.HttpMethod;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/**
 * 基于OkHttp的异步队列, 发送HttpJsonRequest并在主线程回调结果; 也为RequestQueue提供共用的OkHttpClient
 */
public final class OkHttpQueue
{
    /**
     * Log tag shared by every message from this class.
     */
    private static final String TAG = OkHttpQueue.class.getName();
    
    /**
     * Content type for the bodies of POST and PUT requests.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    
    /**
     * Applied to the connect, read and write timeouts alike.
     */
    private static final int TIMEOUT_SECONDS = 30;
    
    private static final OkHttpQueue QUEUE = new OkHttpQueue();
    
    /**
     * Built lazily by getClient and replaced whenever the SSL context it was built with is no
     * longer current.
     */
    private static OkHttpClient client;
    
    /**
     * The SSLCertificateManager context that the current client was built with; compared by
     * identity to detect a later init.
     */
    private static SSLContext clientSslContext;
    
    /**
     * Bound to the main looper, so every Runnable posted through postToMain runs on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    
    private OkHttpQueue()
    {
    }
    
    public static OkHttpQueue getQueue()
    {
        return QUEUE;
    }
    
    /**
     * SDK共用的HTTP客户端; initSsl之后重建, 使用其信任证书
     */
    public static synchronized OkHttpClient getClient()
    {
        // Read once so the check and the build below use the same context even if init runs
        // concurrently.
        SSLContext sslContext = SSLCertificateManager.getSslContext();
        // Identity comparison: a successful SSLCertificateManager.init creates a new context
        // object, which forces a rebuild. Otherwise the cached client is returned. Synchronization
        // keeps client and clientSslContext consistent with each other.
        if (client == null || sslContext != clientSslContext)
        {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
            // Until init has succeeded both values are null, and the client keeps OkHttp's default
            // TLS settings.
            if (sslContext != null && SSLCertificateManager.getTrustManager() != null)
            {
                builder.sslSocketFactory(new CustomSslSocketFactory(sslContext.getSocketFactory()),
                        SSLCertificateManager.getTrustManager());
            }
            client = builder.build();
            // Recorded only after the build succeeds, so a failed build is retried on the next
            // call.
            clientSslContext = sslContext;
        }
        return client;
    }
    
    /**
     * 传输异常转为ActionException: 超时"-2", 其它I/O错误"-3"
     */
    static ActionException toActionException(IOException e)
    {
        // Only a timeout gets "-2", and its message is passed through unchanged, so it may be
        // null.
        if (e instanceof SocketTimeoutException)
        {
            return new ActionException("-2", e.getMessage());
        }
        // String.valueOf turns a null message into the text "null", so this exception always
        // carries a non-null message.
        return new ActionException("-3", String.valueOf(e.getMessage()));
    }
    
    void postToMain(Runnable runnable)
    {
        mainHandler.post(runnable);
    }
    
    /**
     * Builds and enqueues one request and returns at once. The listener later receives exactly one
     * callback on the main thread, either an error or deliverResponse.
     */
    public void add(final HttpJsonRequest request)
    {
        okhttp3.Request httpRequest;
        try
        {
            // Request.Builder.url throws IllegalArgumentException for a malformed URL, which is
            // why it sits inside the try below.
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
            for (Map.Entry<String, String> entry : request.getHeader().entrySet())
            {
                // A null header value is sent as an empty string.
                builder.header(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
            HttpMethod method = request.getMethod();
            if (method == HttpMethod.GET)
            {
                builder.get();
            }
            else if (method == HttpMethod.DELETE)
            {
                builder.delete();
            }
            else
            {
                // POST and PUT always send a JSON body, because getBody returns "{}" when there
                // are no parameters.
                builder.method(method.name(), RequestBody.create(JSON, request.getBody()));
            }
            httpRequest = builder.build();
        }
        catch (IllegalArgumentException e)
        {
            // An invalid URL is reported to the listener as "-5", still posted to the main thread,
            // and no call is made.
            Logger.error(TAG, "bad request url", e);
            final ActionException error = new ActionException("-5", e.getMessage());
            postToMain(new Runnable()
            {
                @Override
                public void run()
                {
                    request.deliverError(error);
                }
            });
            return;
        }
        // Only the encoded path is logged, so the query parameters added for GET and DELETE do not
        // appear in the log.
        Logger.info(TAG, "[" + request.getMethod() + "] " + httpRequest.url().encodedPath());
        // getClient is called on every request, so a certificate loaded between two requests takes
        // effect for the second one.
        getClient().newCall(httpRequest).enqueue(new okhttp3.Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                Logger.error(TAG, "request failed", e);
                final ActionException error = toActionException(e);
                postToMain(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        request.deliverError(error);
                    }
                });
            }
            
            @Override
            public void onResponse(Call call, okhttp3.Response response)
            {
                // The status code is passed on without being checked; deliverResponse turns
                // statuses outside 200–299 into errors.
                final int code = response.code();
                String body;
                try
                {
                    body = response.body() == null ? "" : response.body().string();
                }
                catch (IOException e)
                {
                    // A body that cannot be read is reported the same way as a transport failure.
                    // The finally block still closes the response before the return takes effect.
                    onFailure(call, e);
                    return;
                }
                finally
                {
                    // Closing releases the connection, and it runs on both the success path and
                    // the error path.
                    response.close();
                }
                final String responseBody = body;
                postToMain(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        request.deliverResponse(code, responseBody);
                    }
                });
            }
        });
    }
}
