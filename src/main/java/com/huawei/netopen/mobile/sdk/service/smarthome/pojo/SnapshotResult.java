/*
 * Carries the result of a snapshot request between components as a Parcelable: the success flag
 * from BaseResult plus the local path of the stored file.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.mobile.sdk.BaseResult;

public class SnapshotResult extends BaseResult implements Parcelable {

    private String            localPath;

    /**
     * Reads a success byte and then the path, the same two values in the same order that
     * writeToParcel writes.
     */
    public static final Creator<SnapshotResult> CREATOR = new Creator<SnapshotResult>() {
        @Override
        public SnapshotResult createFromParcel(Parcel in) {
            SnapshotResult snapshotResult = new SnapshotResult();
            snapshotResult.setSuccess(in.readByte() != 0);
            snapshotResult.setLocalPath(in.readString());
            return snapshotResult;
        }

        @Override
        public SnapshotResult[] newArray(int size) {
            return new SnapshotResult[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // success travels as one byte, 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte((byte) (this.isSuccess() ? 1 : 0));
        dest.writeString(this.localPath);
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
