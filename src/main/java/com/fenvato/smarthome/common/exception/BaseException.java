/*
 * Abstract exception base whose subclasses supply an error code and logout flag.
 */
package com.fenvato.smarthome.common.exception;

public abstract class BaseException extends Exception {

    public abstract String getErrorCode();

    public abstract boolean isLogout();

}
