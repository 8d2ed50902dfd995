/*
 * Holds one selectable event for a scene's condition or action list: the device serial, the chosen
 * TriggerMeta and ActionMeta, a ConditionAlarmParameter, and flags for whether it is selected and
 * whether it can be clicked. It is passed between Android components as a Parcel. The three SDK
 * objects are written as nested parcelables, and the two flags are written as bytes.
 */
package com.fenvato.smarthome.module.home.scene.vo;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ActionMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ConditionAlarmParameter;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.TriggerMeta;

/**
 * 事件条件VO
 *
 */
@Keep
public class EventSelecter implements Parcelable {
    /**
     * Static CREATOR that Android finds by name to rebuild an EventSelecter; it hands the Parcel
     * to the protected constructor.
     */
    public static final Creator<EventSelecter> CREATOR = new Creator<EventSelecter>() {
        @Override
        public EventSelecter createFromParcel(Parcel source) {
            return new EventSelecter(source);
        }

        @Override
        public EventSelecter[] newArray(int size) {
            return new EventSelecter[size];
        }
    };

    private String deviceSn;
    /**
     * 是否选中
     */
    private boolean isSelected;

    /**
     * 是否可点击
     */
    private boolean checkable;

    /**
     * 选中的触发器
     */
    private TriggerMeta triggerMeta;
    /**
     * 选中的动作
     */
    private ActionMeta actionMeta;
    /**
     * 事件触发器条件参数
     */
    private ConditionAlarmParameter conditionAlarmParameter;

    public EventSelecter() {
    }

    /**
     * Reads in write order: deviceSn, actionMeta, triggerMeta, conditionAlarmParameter,
     * isSelected, checkable. In the stream actionMeta comes before triggerMeta, although the
     * fields are declared the other way round.
     */
    protected EventSelecter(Parcel in) {
        deviceSn = in.readString();
        // Each nested read uses its own class's loader so the type recorded in the stream can be
        // resolved; a null written by writeParcelable comes back as null.
        actionMeta = in.readParcelable(ActionMeta.class.getClassLoader());
        triggerMeta = in.readParcelable(TriggerMeta.class.getClassLoader());
        conditionAlarmParameter = in.readParcelable(ConditionAlarmParameter.class.getClassLoader());
        isSelected = in.readByte() != 0;
        checkable = in.readByte() != 0;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceSn);
        // The caller's flags are passed to each nested object so all three are written in the same
        // mode.
        dest.writeParcelable(actionMeta, flags);
        dest.writeParcelable(triggerMeta, flags);
        dest.writeParcelable(conditionAlarmParameter, flags);
        // The two flags each take one byte, 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (checkable ? 1 : 0));
    }

    public ConditionAlarmParameter getConditionAlarmParameter() {
        return conditionAlarmParameter;
    }

    public void setConditionAlarmParameter(ConditionAlarmParameter conditionAlarmParameter) {
        this.conditionAlarmParameter = conditionAlarmParameter;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public TriggerMeta getTriggerMeta() {
        return triggerMeta;
    }

    public void setTriggerMeta(TriggerMeta triggerMeta) {
        this.triggerMeta = triggerMeta;
    }

    public boolean isIsSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public ActionMeta getActionMeta() {
        return actionMeta;
    }

    public void setActionMeta(ActionMeta actionMeta) {
        this.actionMeta = actionMeta;
    }
}
