/*
 * Chooses how to parse a reply. If the subclass declares its type argument, or no result type was
 * set, JsonCallback's parsing is used; otherwise Gson reads the body as resultType. On that path
 * the body is always closed. A null result raises AppException, and a ResponseResult whose
 * isSuccess is false raises SzsException with its retcode and message.
 */
package com.fenvato.smarthome.storage.szs;

import com.google.gson.stream.JsonReader;
import com.fenvato.smarthome.base.ResponseResult;
import com.fenvato.smarthome.common.callback.JsonCallback;
import com.fenvato.smarthome.common.exception.AppException;
import com.fenvato.smarthome.common.utils.JsonUtils;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Callback of an app backend request. A callback written with its reply type
 * (new HttpCallback&lt;DataResult&lt;X&gt;&gt;() {...}) is parsed by JsonCallback; a raw one is parsed
 * as the reply type the service names for the request.
 */
public abstract class HttpCallback<T> extends JsonCallback<T> {

    private Type resultType;

    /**
     * Package-private, so only code in this package can pick the reply type.
     */
    void setResultType(Type resultType) {
        this.resultType = resultType;
    }

    @Override
    public T parseNetworkResponse(Response response, int id) throws AppException, SzsException, IOException {
        // getGenericSuperclass is a ParameterizedType only for a subclass written with a type
        // argument, such as new HttpCallback<Foo>() {}. A raw subclass gives a plain Class, so
        // resultType is used only then.
        if (resultType == null || getClass().getGenericSuperclass() instanceof ParameterizedType) {
            return super.parseNetworkResponse(response, id);
        }
        final ResponseBody body = response.body();
        final T result;
        try {
            JsonReader reader = JsonUtils.getGson().newJsonReader(body.charStream());
            // The cast is unchecked, so a resultType that doesn't match T fails only where the
            // caller uses the result.
            result = (T) JsonUtils.getGson().getAdapter(com.google.gson.reflect.TypeToken.get(resultType)).read(reader);
        } finally {
            // The body is closed even when Gson throws, and the exception still reaches the
            // caller.
            body.close();
        }
        // A body holding only JSON null makes the adapter return null, which is reported as
        // AppException.
        if (result == null) {
            throw new AppException();
        }
        if (result instanceof ResponseResult) {
            final ResponseResult resp = (ResponseResult) result;
            if (!resp.isSuccess()) {
                throw new SzsException(resp.getRetcode(), resp.getMessage());
            }
        }
        return result;
    }
}
