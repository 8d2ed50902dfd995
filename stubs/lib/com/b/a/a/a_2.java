// Small replacement for the unserved library okhttputils (obfuscated com.b.a.a.a_2 = OkHttpUtils): holds
// the app's OkHttpClient and runs requests on it, handing results to a callback on the main thread.
package com.b.a.a;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class a_2 {

    private static OkHttpClient client;
    private static Handler mainHandler;

    /** initClient: the client every request runs on. */
    public static void a(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    /** get(): a GET request builder. */
    public static GetBuilder d() {
        return new GetBuilder();
    }

    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    private static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Enqueues the request; a non-2xx reply, a parse failure or a network failure goes to onError,
     * the parsed reply to onResponse, both on the main thread.
     */
    @SuppressWarnings("unchecked")
    public static void execute(Request request, final com.b.a.a.b.a callback, final int id) {
        // Only parseNetworkResponse, onResponse and onError run here, whereas okhttputils also
        // calls the callback's onBefore before a request and onAfter once it ends.
        getClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailure(call, e, callback, id);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        sendFailure(call, new IOException("Canceled!"), callback, id);
                        return;
                    }
                    if (!response.isSuccessful()) {
                        sendFailure(call, new IOException("request failed , reponse's code is : " + response.code()),
                                callback, id);
                        return;
                    }
                    final Object result = callback.parseNetworkResponse(response, id);
                    getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, id);
                        }
                    });
                } catch (Exception e) {
                    sendFailure(call, e, callback, id);
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    private static void sendFailure(final Call call, final Exception e, final com.b.a.a.b.a callback, final int id) {
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }

    public static class GetBuilder {
        private String url;

        /** url(String) */
        public GetBuilder a(String url) {
            this.url = url;
            return this;
        }

        /** build() */
        public RequestCall a() {
            return new RequestCall(new Request.Builder().url(url).get().build());
        }
    }

    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        /** execute(Callback) */
        public void b(com.b.a.a.b.a callback) {
            execute(request, callback, 0);
        }
    }
}
