/*
 * Parses a JSON response body into the type argument of the concrete subclass and rejects failed
 * results. parseNetworkResponse converts the body with Gson. It throws AppException for an empty
 * or unresolvable result and SzsException when a ResponseResult reports failure. The final
 * overrides route errors and results to the single-argument abstract methods that subclasses
 * implement.
 */
package com.fenvato.smarthome.common.callback;

import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.fenvato.smarthome.base.ResponseResult;
import com.fenvato.smarthome.common.exception.AppException;
import com.fenvato.smarthome.common.utils.JsonUtils;
import com.fenvato.smarthome.storage.szs.SzsException;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * <pre>
 *     desc   : 基类JsonCallback
 * </pre>
 */
public abstract class JsonCallback<T> extends com.b.a.a.b.a<T>
{
    public boolean isPostEvent = true;

    public JsonCallback()
    {
    }

    public JsonCallback(boolean isPostEvent)
    {
        this.isPostEvent = isPostEvent;
    }

    @Deprecated
    @Override
    public final void onError(Call call, Exception e, int id)
    {
        // Every error reaches subclasses as an AppException; any other exception type is wrapped
        // in one.
        if ( e instanceof AppException ) {
            onError((AppException) e);
        }
        else {
            onError(new AppException(e));
        }
    }

    public abstract void onError(AppException exception);

    @Deprecated
    @Override
    public final void onResponse(T t, int i)
    {
        onResponse(t);
    }
    public abstract void onResponse(T t);

    @Override
    public T parseNetworkResponse(Response response, int id) throws AppException, SzsException, IOException
    {
        final T result = convert(response);
        // Null comes from convert when the type argument cannot be found, or from Gson when the
        // body holds JSON null.
        if ( result == null ) {
            throw new AppException();
        }
        if ( result instanceof ResponseResult ) {
            final ResponseResult resp = (ResponseResult) result;
            if ( ! resp.isSuccess() ) {
                throw new SzsException(resp.getRetcode(),resp.getMessage());
            }
        }
        return result;
    }


    private T convert(Response response) throws IOException
    {
        // Works only when the subclass directly extends JsonCallback with a concrete type, as in
        // new JsonCallback<Foo>(){}. One level further down, the superclass is a plain Class and
        // null is returned.
        Type genType = getClass().getGenericSuperclass();
        //真正的class是一个ParameterizedType
        if ( ! (genType instanceof ParameterizedType) ) {
            return null;
        }

        //获取Type
        final TypeToken<?> toKen = TypeToken.get(((ParameterizedType) genType).getActualTypeArguments()[0]);


        final ResponseBody value = response.body();

        final JsonReader jsonReader = JsonUtils.getGson().newJsonReader(value.charStream());

        final TypeAdapter<?> adapter = JsonUtils.getGson().getAdapter(toKen);
        try {
            return (T) adapter.read(jsonReader);
        } finally {
            // The body is closed even when parsing throws.
            value.close();
        }
    }
}
