/*
 * Describes one self-check item by three string ids: the check item, its optimizing action and the
 * localization id of its description. It offers two encodings. One is a JSONObject keyed by the
 * field names. The other is an Android Parcel holding the three strings in a fixed order, which
 * the Parcel constructor reads back.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

public class SelfCheckItem implements Parcelable,IJSONObject {
    private static final String TAG = SelfCheckItem.class.getSimpleName();

    /**
     * 诊断项id
     */
    private String checkItemId;

    /**
     * 优化操作的id（*表示优化项）
     */
    private String optimizedItemId;


    /**
     * ‘description’ 的国际化ID
     */
    private String descriptionId;


    public String getCheckItemId() {
        return checkItemId;
    }

    public void setCheckItemId(String checkItemId) {
        this.checkItemId = checkItemId;
    }

    public String getOptimizedItemId() {
        return optimizedItemId;
    }

    public void setOptimizedItemId(String optimizedItemId) {
        this.optimizedItemId = optimizedItemId;
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    public void setDescriptionId(String descriptionId) {
        this.descriptionId = descriptionId;
    }

    public SelfCheckItem() {
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key instead of storing null, so null
            // fields are simply absent from the output.
            json.put("checkItemId", checkItemId);
            json.put("optimizedItemId", optimizedItemId);
            json.put("descriptionId", descriptionId);
        } catch (JSONException e) {
            // A JSONException is only logged, and the object filled so far is still returned, so
            // the exception does not reach the caller.
            Logger.error(TAG, e + "");
        }

        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order checkItemId, optimizedItemId, descriptionId must match the reads in the Parcel
        // constructor below; swapping two writes swaps those fields on the other side.
        dest.writeString(this.checkItemId);
        dest.writeString(this.optimizedItemId);
        dest.writeString(this.descriptionId);
    }

    protected SelfCheckItem(Parcel in) {
        this.checkItemId = in.readString();
        this.optimizedItemId = in.readString();
        this.descriptionId = in.readString();
    }

    public static final Creator<SelfCheckItem> CREATOR = new Creator<SelfCheckItem>() {
        @Override
        public SelfCheckItem createFromParcel(Parcel source) {
            return new SelfCheckItem(source);
        }

        @Override
        public SelfCheckItem[] newArray(int size) {
            return new SelfCheckItem[size];
        }
    };
}
