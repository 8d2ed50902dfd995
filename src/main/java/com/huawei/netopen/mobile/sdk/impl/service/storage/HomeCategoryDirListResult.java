/*
 * Carries a list of category directories together with three integer counters (count, start index
 * and total), and lets it pass through an Android Parcel. writeToParcel and CREATOR must use the
 * same order: count, startIndex, total, then the list.
 */
package com.huawei.netopen.mobile.sdk.impl.service.storage;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.mobile.sdk.service.storage.pojo.CategoryDirInfo;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.CategoryDirListResult;

import java.util.List;

/**
 * The type Home category dir list result.
 *
 */
public class HomeCategoryDirListResult implements Parcelable, CategoryDirListResult {

    private int count;

    private int startIndex;

    /**
     * Independent of count and of the list size; nothing here checks how they relate.
     */
    private int total;

    private List<CategoryDirInfo> categoryDirInfoList;

    @Override
    public List<CategoryDirInfo> getCategoryDirInfoList() {
        return this.categoryDirInfoList;
    }

    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public int getStartIndex() {
        return this.startIndex;
    }

    @Override
    public int getTotal() {
        return this.total;
    }

    @Override
    public void setCategoryDirInfoList(List<CategoryDirInfo> list) {
        this.categoryDirInfoList = list;
    }

    @Override
    public void setCount(int i) {
        this.count = i;
    }

    @Override
    public void setStartIndex(int i) {
        this.startIndex = i;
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
        // The three integers are read back positionally, so swapping any two here or in
        // createFromParcel would silently exchange their values.
        dest.writeInt(count);
        dest.writeInt(startIndex);
        dest.writeInt(total);
        dest.writeList(categoryDirInfoList);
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
    public static final Parcelable.Creator<HomeCategoryDirListResult> CREATOR = new Parcelable.Creator() {
        public HomeCategoryDirListResult createFromParcel(Parcel source) {
            // Rebuilds a new object through the setters, in the order the fields were written.
            HomeCategoryDirListResult data = new HomeCategoryDirListResult();
            data.setCount(source.readInt());
            data.setStartIndex(source.readInt());
            data.setTotal(source.readInt());
            // The elements are read back with CategoryDirInfo's class loader, so each element's
            // class must be resolvable through it.
            data.setCategoryDirInfoList(source.readArrayList(CategoryDirInfo.class.getClassLoader()));
            return data;
        }

        public HomeCategoryDirListResult[] newArray(int size) {
            // The platform uses this to allocate arrays of this type, and every element starts as
            // null.
            return new HomeCategoryDirListResult[size];
        }
    };
}
