/*
 * Holds the settings for cloud storage access: endpoint, bucket, key pair and token, together with
 * the owning family id and the cloud type. The JSON constructor fills the endpoint and credential
 * fields from the query's parameter object and takes familyId from the caller. It never sets
 * cloudtype, which stays null until setCloudtype is called. The no-argument constructor leaves
 * every field null.
 */
package com.huawei.netopen.mobile.sdk.service.homestorage.pojo;

import org.json.JSONObject;

/**
 * Cloud storage configuration as served by the storage query: endpoint, bucket, keys and token,
 * plus the family the objects belong to and the cloud type (netopen / wo / oceanstor_s3).
 */
public class CloudConfig {
    private String domain;

    private String bucketId;

    private String accessKey;

    private String secretKey;

    /**
     * The field is named accessToke, but the constructor fills it from the JSON key "accessToken".
     */
    private String accessToke;

    private String familyId;

    private String cloudtype;

    public CloudConfig() {
    }

    /**
     * Reads the keys of the storage query's "parameter" object; absent keys stay empty.
     */
    public CloudConfig(JSONObject parameter, String familyId) {
        // A null parameter object throws NullPointerException here, so callers must pass the
        // parsed object. With optString and no fallback, these five fields are never null after
        // this constructor.
        this.domain = parameter.optString("domain");
        this.bucketId = parameter.optString("bucketId");
        this.accessKey = parameter.optString("accessKey");
        this.secretKey = parameter.optString("secretKey");
        this.accessToke = parameter.optString("accessToken");
        // familyId is not read from the JSON; it comes only from the caller's argument.
        this.familyId = familyId;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getAccessToke() {
        return accessToke;
    }

    public void setAccessToke(String accessToke) {
        this.accessToke = accessToke;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getCloudtype() {
        return cloudtype;
    }

    public void setCloudtype(String cloudtype) {
        this.cloudtype = cloudtype;
    }
}
