/*
 * Holds a tenant's name, description and custom attribute, and converts them to and from JSON and
 * Android parcels. The JSON constructor and toJSONObject use the keys name, desc and
 * customAttribute. writeToParcel and CREATOR carry the same three strings in the order name, desc,
 * customAttribute, and both sides must keep that order in step.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class TenantInfo implements Parcelable {
    private final String logTag = "TenantInfo";

    private String name;

    private String desc;

    private String customAttribute;

    /**
     * Rebuilds a tenant from a parcel by reading the three strings in the exact order
     * writeToParcel wrote them; swapping any read would put values into the wrong fields.
     */
    public static final Parcelable.Creator<TenantInfo> CREATOR = new Parcelable.Creator<TenantInfo>() {
        @Override
        public TenantInfo createFromParcel(Parcel parcel) {

            TenantInfo tenantInfo = new TenantInfo();
            tenantInfo.setName(parcel.readString());
            tenantInfo.setDesc(parcel.readString());
            tenantInfo.setCustomAttribute(parcel.readString());
            return tenantInfo;
        }

        @Override
        public TenantInfo[] newArray(int size) {
            return new TenantInfo[size];
        }
    };

    public TenantInfo() {
    }

    /**
     * getString throws JSONException for a missing key, and the fields are set in order, so the
     * first missing key stops the rest. For example, with no desc key, name is set while desc and
     * customAttribute stay null, and the only other effect is a logged error.
     */
    public TenantInfo(JSONObject jsonObject) {

        try {
            setName(jsonObject.getString("name"));
            setDesc(jsonObject.getString("desc"));
            setCustomAttribute(jsonObject.getString("customAttribute"));
        } catch (JSONException e) {
            Logger.error(logTag, "transfer TenantInfo to JsonString error");
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCustomAttribute() {
        return customAttribute;
    }

    public void setCustomAttribute(String customAttribute) {
        this.customAttribute = customAttribute;
    }

    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        // Android's JSONObject.put removes the key when the value is null, so null fields are left
        // out of the result rather than written as null.
        try {
            jsonObject.put("name", name);
            jsonObject.put("desc", desc);
            jsonObject.put("customAttribute", customAttribute);
        } catch (JSONException e) {
            Logger.error(logTag, "transfer TenantInfo to JsonObject error");
        }
        return jsonObject;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeString(name);
        parcel.writeString(desc);
        parcel.writeString(customAttribute);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("TenantInfo{");
        sb.append("name='").append(name).append('\'');
        sb.append(", desc='").append(desc).append('\'');
        sb.append(", customAttribute='").append(customAttribute).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
