/*
 * Reads the whole body as a JSONObject and gives subclasses the response headers first through
 * onHeaders.
 */
package com.fenvato.smarthome.common.callback;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 基类JsonObjectCallback
 * </pre>
 */
public abstract class JsonObjectCallback extends com.b.a.a.b.a
{
    @Override
    public Object parseNetworkResponse(Response response, int id)
            throws JSONException, IOException
    {
        return parseJsonObject(response, id);
    }

    public JSONObject parseJsonObject(Response response, int id)
            throws JSONException, IOException
    {
        final String json = response.body().string();
        final Headers headers = response.headers();
        // Called before parsing, so headers are delivered even when the body is not valid JSON and
        // the constructor below throws.
        onHeaders(headers);
        return new JSONObject(json);
    }

    public void onHeaders(Headers headers)
    {

    }
}
