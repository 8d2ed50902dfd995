/*
 * Batches relay Request objects and sends them asynchronously through the OkHttpClient shared with
 * OkHttpQueue. Callers add requests and then call start, which empties the pending list under its
 * lock and sends each request outside that lock. Each request's URL is completed by resolveUrl,
 * the call runs on OkHttp's threads, and the outcome becomes a network Response. That Response is
 * delivered to the request's service on the main thread through OkHttpQueue.postToMain. Nothing is
 * sent until start is called.
 */
package com.huawei.netopen.mobile.sdk.network;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.RestUtil;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.IService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * relay请求队列: add加入请求, start异步发出全部待发请求, 响应在主线程交给请求的service.doResponse
 */
public final class RequestQueue
{
    private static final String TAG = RequestQueue.class.getName();
    
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    
    /**
     * Single shared instance; the constructor is private.
     */
    private static final RequestQueue INSTANCE = new RequestQueue();
    
    /**
     * Requests waiting for the next start; guarded by synchronizing on the list itself.
     */
    private final List<Request<?>> pending = new ArrayList<Request<?>>();
    
    private RequestQueue()
    {
    }
    
    public static RequestQueue getInstance()
    {
        return INSTANCE;
    }
    
    /**
     * Only queues the request; it is not sent until the next start.
     */
    public void add(Request<?> request)
    {
        synchronized (pending)
        {
            pending.add(request);
        }
    }
    
    public void start()
    {
        List<Request<?>> toSend;
        synchronized (pending)
        {
            // Copies the list and clears it while holding the lock, so an add from another thread
            // lands either in this batch or in the next one and is never lost or sent twice.
            toSend = new ArrayList<Request<?>>(pending);
            pending.clear();
        }
        // The network calls are made after the lock is released, so enqueueing cannot hold up
        // concurrent add calls.
        for (Request<?> request : toSend)
        {
            send(request);
        }
    }
    
    /**
     * 没有协议头的地址按relay服务器的相对路径处理; GET/DELETE的地址没有参数时, 把JSON请求体编入地址
     */
    static String resolveUrl(Request<?> request)
    {
        // A null URL is treated as empty and ends up as the bare server base.
        String url = request.getUrl() == null ? "" : request.getUrl();
        if (!url.startsWith("http://") && !url.startsWith("https://"))
        {
            MobileSDKInitalCache cache = MobileSDKInitalCache.getInstance();
            url = RestUtil.getBaseUrl(cache.getServer(), cache.getPort()) + url;
        }
        // Parameters go into the URL only for GET and DELETE, only when the URL has no query yet
        // (so they are not added twice), and only when there is a body.
        if (request.getMethod() != Request.Method.POST && !url.contains("?")
                && !StringUtils.isEmpty(request.getBody()))
        {
            try
            {
                url = RestUtil.appendQuery(url, new JSONObject(request.getBody()));
            }
            catch (JSONException e)
            {
                // A body that is not a JSON object is logged, and the URL is used without
                // parameters.
                Logger.error(TAG, "body is not a json object", e);
            }
        }
        return url;
    }
    
    private void send(final Request<?> request)
    {
        okhttp3.Request httpRequest;
        try
        {
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(resolveUrl(request));
            if (request.getMethod() == Request.Method.POST)
            {
                // A POST without a body still sends the JSON text "{}".
                String body = request.getBody() == null ? "{}" : request.getBody();
                builder.post(RequestBody.create(JSON, body));
            }
            else if (request.getMethod() == Request.Method.DELETE)
            {
                builder.delete();
            }
            else
            {
                // Any method other than POST and DELETE is sent as GET.
                builder.get();
            }
            httpRequest = builder.build();
        }
        catch (IllegalArgumentException e)
        {
            Logger.error(TAG, "bad request url", e);
            // A URL that OkHttp rejects is answered with "-5" through deliver, so the service
            // still gets a result on the main thread.
            deliver(request, new Response<Object>(null, new ActionException("-5", e.getMessage())));
            return;
        }
        Logger.info(TAG, "[Request][" + request.getServiceNumber() + "] " + httpRequest.url().encodedPath());
        OkHttpQueue.getClient().newCall(httpRequest).enqueue(new okhttp3.Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                Logger.error(TAG, "[Request][" + request.getServiceNumber() + "] failed", e);
                deliver(request, new Response<Object>(null, OkHttpQueue.toActionException(e)));
            }
            
            @Override
            public void onResponse(Call call, okhttp3.Response response)
            {
                try
                {
                    // The body is read before the status is checked, so error responses keep their
                    // text as well.
                    String body = response.body() == null ? "" : response.body().string();
                    if (response.isSuccessful())
                    {
                        deliver(request, new Response<Object>(body, null));
                    }
                    else
                    {
                        // A status outside 2xx yields a Response that holds both the body and an
                        // ActionException whose code is the status as text, for example "500".
                        deliver(request, new Response<Object>(body,
                                new ActionException(String.valueOf(response.code()), body)));
                    }
                }
                catch (IOException e)
                {
                    // A body that cannot be read is mapped with the same codes as a transport
                    // failure.
                    deliver(request, new Response<Object>(null, OkHttpQueue.toActionException(e)));
                }
                finally
                {
                    // The response is always closed, whichever branch ran.
                    response.close();
                }
            }
        });
    }
    
    /**
     * Hands the result to the request's service on the main thread.
     */
    private void deliver(final Request<?> request, final Response<?> response)
    {
        final IService service = request.getService();
        // Without a service there is nobody to notify, so the result is logged and discarded.
        if (service == null)
        {
            Logger.error(TAG, "[Request][" + request.getServiceNumber() + "] has no service");
            return;
        }
        OkHttpQueue.getQueue().postToMain(new Runnable()
        {
            @Override
            public void run()
            {
                service.doResponse(request, response);
            }
        });
    }
}
