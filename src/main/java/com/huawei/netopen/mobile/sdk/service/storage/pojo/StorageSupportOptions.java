/*
 * Holds three capability flags of a storage device: support for medium thumbnails, small
 * thumbnails and category queries. The flags are read through IStorageSupportOptions and set
 * through setters, and each defaults to false on a new instance. Parceling writes the flags as
 * three boxed values in a fixed order, and CREATOR unboxes them back into a new instance.
 */
package com.huawei.netopen.mobile.sdk.service.storage.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.mobile.sdk.service.storage.IStorageSupportOptions;

/**
 * 存储设备支持的相关功能
 *
 */
public class StorageSupportOptions implements Parcelable, IStorageSupportOptions {
    /**
     * 是否支持生成中等质量缩略图
     * */
    private boolean supportMedianThumbnail;

    /**
     * 是否支持生成小缩略图
     */
    private boolean supportSmallThumbnail;

    /**
     * 是否支持文件分类查询
     */
    private boolean supportCategory;

    /**
     * 是否支持生成中等质量缩略图
     *
     * @return boolean 是否支持生成中等质量缩略图
     */
    @Override
    public boolean isSupportMedianThumbnail() {
        return supportMedianThumbnail;
    }

    /**
     * 是否支持生成小缩略图
     *
     * @return boolean 是否支持生成小缩略图
     */
    @Override
    public boolean isSupportSmallThumbnail() {
        return supportSmallThumbnail;
    }

    @Override
    public boolean isSupportCategory() {
        return supportCategory;
    }

    public void setSupportMedianThumbnail(boolean supportMedianThumbnail) {
        this.supportMedianThumbnail = supportMedianThumbnail;
    }

    public void setSupportSmallThumbnail(boolean supportSmallThumbnail) {
        this.supportSmallThumbnail = supportSmallThumbnail;
    }

    public void setSupportCategory(boolean supportCategory) {
        this.supportCategory = supportCategory;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // 定义Parcelable对象的实例化逻辑
    public static final Parcelable.Creator<StorageSupportOptions> CREATOR = new Parcelable.Creator<StorageSupportOptions>() {
        public StorageSupportOptions createFromParcel(Parcel in) {
            StorageSupportOptions options = new StorageSupportOptions();
            options.setSupportMedianThumbnail((Boolean) in.readValue(Boolean.class.getClassLoader()));
            options.setSupportSmallThumbnail((Boolean) in.readValue(Boolean.class.getClassLoader()));
            options.setSupportCategory((Boolean) in.readValue(Boolean.class.getClassLoader()));
            return options;
        }

        public StorageSupportOptions[] newArray(int size) {
            return new StorageSupportOptions[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.supportMedianThumbnail);
        dest.writeValue(this.supportSmallThumbnail);
        dest.writeValue(this.supportCategory);
    }
}
