/*
 * Parcelable disk capacity record, so it can be carried in an Android Intent or Bundle.
 * writeToParcel and CREATOR must stay in step: name, total size, then used size.
 */
package com.huawei.netopen.mobile.sdk.service.storage.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Capacity of one disk of a home storage device, in bytes.
 */
public class StorageDiskInfo implements Parcelable {
    private String diskName;

    private long totalSize;

    private long usedSize;

    public String getDiskName() {
        return diskName;
    }

    public void setDiskName(String diskName) {
        this.diskName = diskName;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getUsedSize() {
        return usedSize;
    }

    public void setUsedSize(long usedSize) {
        this.usedSize = usedSize;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    public static final Parcelable.Creator<StorageDiskInfo> CREATOR = new Parcelable.Creator<StorageDiskInfo>() {
        public StorageDiskInfo createFromParcel(Parcel in) {
            // Reads the fields in the order writeToParcel wrote them. Swapping the two longs would
            // silently exchange total and used size.
            StorageDiskInfo info = new StorageDiskInfo();
            info.setDiskName(in.readString());
            info.setTotalSize(in.readLong());
            info.setUsedSize(in.readLong());
            return info;
        }

        // Lets Android build typed arrays when unparcelling arrays of this class.
        public StorageDiskInfo[] newArray(int size) {
            return new StorageDiskInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so a null diskName comes back as null.
        dest.writeString(this.diskName);
        dest.writeLong(this.totalSize);
        dest.writeLong(this.usedSize);
    }
}
