/*
 * Holds the outcome of a scene change: the scene id, plus the success flag inherited from
 * BaseResult. Only these two values are parcelled, so any other state in BaseResult is lost in a
 * round trip through a Parcel.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Modify scene result entity
 *
 */
public class ModifySceneResult extends BaseResult implements Parcelable {

    public static final Creator<ModifySceneResult> CREATOR = new Creator<ModifySceneResult>() {
        @Override
        public ModifySceneResult createFromParcel(Parcel source) {
            ModifySceneResult result = new ModifySceneResult();
            // The scene id comes first and the success byte second, as writeToParcel writes them.
            result.setSceneId(source.readString());
            // Any non-zero byte means success; writeToParcel writes only 1 or 0.
            result.setSuccess(source.readByte() != 0);

            return result;
        }

        @Override
        public ModifySceneResult[] newArray(int size) {
            return new ModifySceneResult[size];
        }
    };

    private String sceneId;

    public String getSceneId() {
        return this.sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sceneId);
        // The success flag comes from the base class through isSuccess and is written as byte 1 or
        // 0.
        dest.writeByte((byte) (this.isSuccess() ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
