/*
 * Describes one snapshot file and carries it across Android components as a Parcelable: its id,
 * URL, file name, size, creation timestamp, whether it supports streaming, and the serial number
 * of its device. writeToParcel and CREATOR.createFromParcel must keep the same field order and use
 * matching calls, because the parcel holds values only by position.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class SnapshotFile implements Parcelable {

    private String            snapshotId;

    private String            url;

    private String            fileName;

    private long              size;

    private long              createdTimestamp;

    private boolean           supportStream;

    private String            deviceSn;

    public long getCreatedTimestamp() {
        return createdTimestamp;
    }

    public void setCreatedTimestamp(long createdTimestamp) {
        this.createdTimestamp = createdTimestamp;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }



    /**
     * Reads id, URL, file name, size, timestamp, stream flag and device serial in the order
     * writeToParcel writes them.
     */
    public static final Creator<SnapshotFile> CREATOR = new Creator<SnapshotFile>() {
        @Override
        public SnapshotFile createFromParcel(Parcel in) {
            SnapshotFile snapshotFile = new SnapshotFile();
            snapshotFile.setSnapshotId(in.readString());
            snapshotFile.setUrl(in.readString());
            snapshotFile.setFileName(in.readString());
            snapshotFile.setSize(in.readLong());
            snapshotFile.setCreatedTimestamp(in.readLong());
            // supportStream travels as one byte, 1 or 0, and any nonzero byte reads back as true.
            snapshotFile.setSupportStream(in.readByte() != 0);
            snapshotFile.setDeviceSn(in.readString());
            return snapshotFile;
        }

        @Override
        public SnapshotFile[] newArray(int size) {
            return new SnapshotFile[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.snapshotId);
        dest.writeString(this.url);
        dest.writeString(this.fileName);
        // size and createdTimestamp are written as 64-bit longs, so the reader must use readLong
        // for both; readInt would shift every later field.
        dest.writeLong(size);
        dest.writeLong(this.createdTimestamp);
        dest.writeByte((byte) (this.supportStream ? 1 : 0));
        dest.writeString(this.deviceSn);
    }

    public String getSnapshotId() {
        return snapshotId;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setSnapshotId(String snapshotId) {
        this.snapshotId = snapshotId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isSupportStream() {
        return supportStream;
    }

    public void setSupportStream(boolean supportStream) {
        this.supportStream = supportStream;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }
}
