/*
 * Result of a network request: return code, message and success flag.
 */
package com.fenvato.smarthome.base;

/**
 * 网络请求回调的结果
 *
 */
public interface ResponseResult<T> {
	String getRetcode();

	String getMessage();

	boolean isSuccess();
}
