/*
 * Identifies one disk of a storage device by device id and disk name, and serves as a
 * StorageDeviceDisk that can be turned into JSON and parcelled. toJSONObject builds a new object
 * with the keys "storageDeviceId" and "storageDeviceDiskName". writeToParcel and CREATOR move the
 * same two strings in the same order.
 */
package com.huawei.netopen.mobile.sdk.service.storage.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;
import com.huawei.netopen.mobile.sdk.service.storage.StorageDeviceDisk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * StorageDeviceDiskDefine
 */
public class StorageDeviceDiskDefine implements Parcelable, IJSONObject, StorageDeviceDisk {
    private String storageDeviceId;

    private String storageDeviceDiskName;

    public String getStorageDeviceId() {
        return storageDeviceId;
    }

    public void setStorageDeviceId(String storageDeviceId) {
        this.storageDeviceId = storageDeviceId;
    }

    public String getStorageDeviceDiskName() {
        return storageDeviceDiskName;
    }

    public void setStorageDeviceDiskName(String storageDeviceDiskName) {
        this.storageDeviceDiskName = storageDeviceDiskName;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObj = new JSONObject();
        try {
            // With org.json, putting a null value removes the key, so a null field leaves its key
            // absent instead of writing a JSON null.
            jsonObj.put("storageDeviceId", storageDeviceId);
            jsonObj.put("storageDeviceDiskName", storageDeviceDiskName);

        } catch (JSONException e) {
            // A JSONException is only logged; the caller still gets the object built so far and
            // sees no error.
            Logger.error("StorageDeviceDiskDefine", "JSONException");
        }
        return jsonObj;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // 定义Parcelable对象的实例化逻辑
    public static final Parcelable.Creator<StorageDeviceDiskDefine> CREATOR = new Parcelable.Creator<StorageDeviceDiskDefine>() {
        public StorageDeviceDiskDefine createFromParcel(Parcel in) {
            StorageDeviceDiskDefine define = new StorageDeviceDiskDefine();
            define.setStorageDeviceId(in.readString());
            define.setStorageDeviceDiskName(in.readString());
            return define;
        }

        public StorageDeviceDiskDefine[] newArray(int size) {
            return new StorageDeviceDiskDefine[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.storageDeviceId);
        dest.writeString(this.storageDeviceDiskName);
    }

}
