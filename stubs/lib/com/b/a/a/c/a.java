// Small replacement for the unserved library okhttputils (obfuscated com.b.a.a.c.a = LoggerInterceptor):
// an OkHttp interceptor that logs each request and, when asked, its response body.
package com.b.a.a.c;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

public class a implements Interceptor {

    private final String tag;
    private final boolean showResponse;

    public a(String tag, boolean showResponse) {
        this.tag = tag;
        this.showResponse = showResponse;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.d(tag, request.method() + " " + request.url());
        if (request.body() != null && isText(request.body().contentType())) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            Log.d(tag, "request body: " + buffer.readUtf8());
        }
        Response response = chain.proceed(request);
        Log.d(tag, "response code: " + response.code() + " " + request.url());
        if (!showResponse || response.body() == null || !isText(response.body().contentType())) {
            return response;
        }
        // The body can be read only once, so the logged text is handed on in a new body.
        MediaType mediaType = response.body().contentType();
        String body = response.body().string();
        Log.d(tag, "response body: " + body);
        return response.newBuilder().body(ResponseBody.create(mediaType, body)).build();
    }

    private static boolean isText(MediaType mediaType) {
        if (mediaType == null) {
            return false;
        }
        String subtype = mediaType.subtype();
        return "text".equals(mediaType.type()) || subtype.contains("json") || subtype.contains("xml")
                || subtype.contains("html");
    }
}
