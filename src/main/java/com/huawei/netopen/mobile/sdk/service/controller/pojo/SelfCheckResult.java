/*
 * Holds one self-check outcome: its id, whether the user acknowledged it, the time it was read and
 * its list of SelfCheckItem entries. It encodes to JSON, converting each item through
 * SelfCheckItem.toJSONObject, and to an Android Parcel. The date is copied in both the getter and
 * the setter, so no caller shares the stored Date. Both encodings send the date as epoch
 * milliseconds, with 0 standing in for no date.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfCheckResult implements Parcelable,IJSONObject {
    private static final String TAG = SelfCheckResult.class.getSimpleName();

    /**
     * 校验结果id
     */
    private String resultId;

    /**
     * 用户是否已确认过
     */
    private boolean acknowledge;

    /**
     * 校验项列表
     */
    private List<SelfCheckItem> selfCheckItemList;


    /**
     * 检测读取时间
     */
    private Date dateTime;

    public String getResultId() {
        return resultId;
    }

    public void setResultId(String resultId) {
        this.resultId = resultId;
    }

    public boolean isAcknowledge() {
        return acknowledge;
    }

    public void setAcknowledge(boolean acknowledge) {
        this.acknowledge = acknowledge;
    }

    public List<SelfCheckItem> getSelfCheckItemList() {
        return selfCheckItemList;
    }

    public void setSelfCheckItemList(List<SelfCheckItem> selfCheckItemList) {
        this.selfCheckItemList = selfCheckItemList;
    }

    public Date getDateTime() {
        // Returns a new Date, so changing the returned object does not change the stored time.
        return dateTime == null ? null : new Date(dateTime.getTime());
    }

    public void setDateTime(Date dateTime) {
        // A null argument is ignored, so once a date has been set this setter cannot clear it.
        if (dateTime != null) {
            this.dateTime = new Date(dateTime.getTime());
        }
    }

    public SelfCheckResult() {
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("resultId", resultId);
            json.put("acknowledge", acknowledge);
            // A missing date is written as 0, so the dateTime key is always present.
            json.put("dateTime", dateTime == null ? 0 : dateTime.getTime());

            // A null list and an empty list both produce an empty JSON array, so readers always
            // find selfCheckItemList as an array.
            if (selfCheckItemList != null && !selfCheckItemList.isEmpty()) {
                JSONArray jsonArray = new JSONArray();

                for (SelfCheckItem mSelfCheckItem : selfCheckItemList) {
                    jsonArray.put(mSelfCheckItem.toJSONObject());
                }

                json.put("selfCheckItemList", jsonArray);
            } else {
                json.put("selfCheckItemList", new JSONArray());
            }
        } catch (JSONException e) {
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
        dest.writeString(this.resultId);
        dest.writeByte(this.acknowledge ? (byte) 1 : (byte) 0);
        // 写入顺序须与读取顺序一致：时间在列表之前
        dest.writeLong(dateTime == null ? 0L : dateTime.getTime());
        dest.writeTypedList(this.selfCheckItemList);
    }

    /**
     * Reads the fields in the same order as writeToParcel: id, acknowledge byte, date in
     * milliseconds, then the typed item list.
     */
    protected SelfCheckResult(Parcel in) {
        this.resultId = in.readString();
        this.acknowledge = in.readByte() != 0;
        // A date written as 0 because it was null comes back as a Date at epoch 0, not as null.
        this.dateTime = new Date(in.readLong());
        // createTypedArrayList pairs with writeTypedList; a null list, written with a length of
        // -1, reads back as null.
        this.selfCheckItemList = in.createTypedArrayList(SelfCheckItem.CREATOR);
    }

    public static final Creator<SelfCheckResult> CREATOR = new Creator<SelfCheckResult>() {
        @Override
        public SelfCheckResult createFromParcel(Parcel source) {
            return new SelfCheckResult(source);
        }

        @Override
        public SelfCheckResult[] newArray(int size) {
            return new SelfCheckResult[size];
        }
    };
}
