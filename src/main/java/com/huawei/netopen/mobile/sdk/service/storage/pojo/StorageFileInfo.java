/*
 * Parcelable record of one file on a home storage device, for passing between Android components.
 * The order is name, path, size, modifyTime, and createFromParcel reads in exactly that order.
 */
package com.huawei.netopen.mobile.sdk.service.storage.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file on a home storage device.
 */
public class StorageFileInfo implements Parcelable {
    private String name;

    private String path;

    private long size;

    private long modifyTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and longs, no file descriptors.
        return 0;
    }

    public static final Parcelable.Creator<StorageFileInfo> CREATOR = new Parcelable.Creator<StorageFileInfo>() {
        public StorageFileInfo createFromParcel(Parcel in) {
            // Both strings are read before both longs, mirroring writeToParcel. Reading out of
            // order would corrupt every later field without any error.
            StorageFileInfo info = new StorageFileInfo();
            info.setName(in.readString());
            info.setPath(in.readString());
            info.setSize(in.readLong());
            info.setModifyTime(in.readLong());
            return info;
        }

        // Lets Android create typed arrays when lists or arrays of this class are unparcelled.
        public StorageFileInfo[] newArray(int size) {
            return new StorageFileInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is ignored; the same four values are written in every case, and a null name or
        // path is written as null.
        dest.writeString(this.name);
        dest.writeString(this.path);
        dest.writeLong(this.size);
        dest.writeLong(this.modifyTime);
    }
}
