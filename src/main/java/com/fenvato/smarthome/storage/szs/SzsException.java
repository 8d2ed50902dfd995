/*
 * Turns a non-success backend reply into an exception that carries the backend's own code and
 * message. isLogout reports whether that code means the session has ended.
 */
package com.fenvato.smarthome.storage.szs;

import com.fenvato.smarthome.common.exception.BaseException;

/**
 * A reply of the app backend whose code is not "200": carries the backend's code and message.
 * Code "401" means the login token is no longer accepted, so the session ends.
 */
public class SzsException extends BaseException {

    private static final String CODE_TOKEN_INVALID = "401";

    private final String errorCode;

    private final String message;

    public SzsException(String errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public boolean isLogout() {
        // The check is an exact text comparison, so a null code, or "401" with surrounding spaces,
        // does not count as logout.
        return CODE_TOKEN_INVALID.equals(errorCode);
    }
}
