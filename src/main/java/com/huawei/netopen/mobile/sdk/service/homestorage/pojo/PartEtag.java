/*
 * Records one finished part of a multipart upload. All three values are stored as strings, so any
 * arithmetic on the part number or the byte count needs parsing first.
 */
package com.huawei.netopen.mobile.sdk.service.homestorage.pojo;

/**
 * One uploaded part of a multipart upload: its number, the ETag the server returned and the bytes
 * sent so far.
 */
public class PartEtag {
    private String partNumber;

    private String eTag;

    private String finishedData;

    public String getPartNumber() {
        return partNumber;
    }

    public void setPartNumber(String partNumber) {
        this.partNumber = partNumber;
    }

    /**
     * The accessors are named geteTag and seteTag after the field eTag.
     */
    public String geteTag() {
        return eTag;
    }

    public void seteTag(String eTag) {
        this.eTag = eTag;
    }

    public String getFinishedData() {
        return finishedData;
    }

    public void setFinishedData(String finishedData) {
        this.finishedData = finishedData;
    }
}
