/*
 * Holds one category directory's name, path, total and list of file entries, and lets the object
 * pass through an Android Parcel. writeToParcel and CREATOR must use the same field order: name,
 * path, total, then the list.
 */
package com.huawei.netopen.mobile.sdk.impl.service.storage;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.mobile.sdk.service.storage.pojo.CategoryDirInfo;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageFileInfo;

import java.util.List;

/**
 * The type Home category dir info.
 *
 */
public class HomeCategoryDirInfo implements Parcelable, CategoryDirInfo {

    private String name;

    private String path;

    /**
     * Set on its own; nothing here ties it to the size of the list.
     */
    private int total;

    private List<StorageFileInfo> fileInfoList;

    @Override
    public List<StorageFileInfo> getFileInfoList() {
        return this.fileInfoList;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getPath() {
        return this.path;
    }

    @Override
    public int getTotal() {
        return this.total;
    }

    @Override
    public void setFileInfoList(List<StorageFileInfo> list) {
        this.fileInfoList = list;
    }

    @Override
    public void setName(String str) {
        this.name = str;
    }

    @Override
    public void setPath(String str) {
        this.path = str;
    }

    @Override
    public void setTotal(int i) {
        this.total = i;
    }

    /**
     * writeToParcel method
     *
     * @param dest  Parcel
     * @param flags int
     */
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match createFromParcel, which reads positionally; reordering either side
        // would put values into the wrong fields.
        dest.writeString(name);
        dest.writeString(path);
        dest.writeInt(total);
        dest.writeList(fileInfoList);
    }

    /**
     * describeContents method
     *
     * @return int
     */
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * CREATOR Parcelable
     */
    public static final Parcelable.Creator<HomeCategoryDirInfo> CREATOR = new Parcelable.Creator() {
        public HomeCategoryDirInfo createFromParcel(Parcel source) {
            // Rebuilds a new object through the setters, reading in the order the fields were
            // written.
            HomeCategoryDirInfo data = new HomeCategoryDirInfo();
            data.setName(source.readString());
            data.setPath(source.readString());
            data.setTotal(source.readInt());
            // The elements are read back with StorageFileInfo's class loader, so their classes
            // must be resolvable through it.
            data.setFileInfoList(source.readArrayList(StorageFileInfo.class.getClassLoader()));
            return data;
        }

        public HomeCategoryDirInfo[] newArray(int size) {
            // The platform uses this to allocate arrays of this type, and every element starts as
            // null.
            return new HomeCategoryDirInfo[size];
        }
    };
}
