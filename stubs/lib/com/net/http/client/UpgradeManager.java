// Small replacement for the unserved closed vendor HTTP SDK (com.net.http.client.UpgradeManager): plain
// synchronous GET and JSON POST calls on the SDK's shared OkHttp client. A URL without a host, such as
// "rest/app/...", is taken relative to the Netopen cloud server the SDK is set to.
package com.net.http.client;

import com.huawei.netopen.common.util.RestUtil;
import com.huawei.netopen.mobile.sdk.network.OkHttpQueue;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UpgradeManager {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    private static String resolve(String url) {
        return HttpUrl.parse(url) == null ? RestUtil.postUrl(url) : url;
    }

    public static class GetBuilder {
        private String url;

        public GetBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestCall build() {
            return new RequestCall(new Request.Builder().url(resolve(url)).get().build());
        }
    }

    public static class PostStringBuilder {
        private String url;
        private String content = "";

        public PostStringBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostStringBuilder content(String content) {
            this.content = content;
            return this;
        }

        public RequestCall build() {
            return new RequestCall(new Request.Builder().url(resolve(url)).post(RequestBody.create(JSON, content)).build());
        }
    }

    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        /** Runs the request on the calling thread; the caller reads and closes the body. */
        public Response execute() throws IOException {
            return OkHttpQueue.getClient().newCall(request).execute();
        }
    }
}
