package com.fenvato.smarthome.common.storage.entity;

/**
 * Holds the token of the third-party cloud drive; null until one is obtained.
 */
public enum TokenManager {
    INSTANCE;

    private volatile String token;

    public String getToken() {
        return token;
    }
}
