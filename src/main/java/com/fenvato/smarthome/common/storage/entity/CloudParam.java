package com.fenvato.smarthome.common.storage.entity;

/**
 * Cloud storage parameters the server gives for the app or the family; cached as JSON.
 */
public class CloudParam {
    private String cloudType;
    private String familyId;
    private String key;
    private String domain;
    private String bucketId;
    private String account;
    private String password;
    private String token;
    private String region;
    private long updateTime;
    private long space;
    private long spaceUsed;

    public String getCloudType() {
        return cloudType;
    }

    public void setCloudType(String cloudType) {
        this.cloudType = cloudType;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    /** The storage's client credentials are the account and password the storage query hands out. */
    public String getClientId() {
        return account;
    }

    public String getClientSecret() {
        return password;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setSpace(long space) {
        this.space = space;
    }

    public void setSpaceUsed(long spaceUsed) {
        this.spaceUsed = spaceUsed;
    }
}
