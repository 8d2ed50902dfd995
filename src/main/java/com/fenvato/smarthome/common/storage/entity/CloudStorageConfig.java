package com.fenvato.smarthome.common.storage.entity;

/**
 * The family cloud storage's domain and access token, as the last storage query gave them.
 */
public enum CloudStorageConfig {
    INSTANCE;

    private volatile String domain;
    private volatile String accessToken;

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
