// Small replacement for the unserved library okhttputils (com.zhy.http.okhttp.OkHttpUtils): the
// postString() request builder, run on the client the app installed through com.b.a.a.a_2.
package com.zhy.http.okhttp;

import com.b.a.a.a_2;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class OkHttpUtils {

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public static class PostStringBuilder {
        private static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");

        private String url;
        private MediaType mediaType = MEDIA_TYPE_PLAIN;
        private String content;

        public PostStringBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostStringBuilder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public PostStringBuilder content(String content) {
            this.content = content;
            return this;
        }

        public RequestCall build() {
            // A null url or content fails here with a NullPointerException from OkHttp, where
            // okhttputils checks both first and throws IllegalArgumentException.
            return new RequestCall(new Request.Builder().url(url).post(RequestBody.create(mediaType, content)).build());
        }
    }

    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        public void execute(com.b.a.a.b.a callback) {
            a_2.execute(request, callback, 0);
        }
    }
}
