/*
 * Wraps a server reply: a string status code, a typed payload and a message, exposed through
 * ResponseResult.
 */
package com.fenvato.smarthome.entity;

import com.fenvato.smarthome.base.ResponseResult;

public class DataResult<T> implements ResponseResult<T> {

    public String code;
    public T data;
    public String message;

    @Override
    public boolean isSuccess() {
        // Success requires the exact string "200"; a null or any other code counts as failure.
        return "200".equals(code);
    }

    @Override
    public String getRetcode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
