/*
 * Describes an alarm-based scene condition: a trigger type from TriggerMeta, an alarm name, a
 * deviceSn and a ConditionAlarmParameter. It moves through an Android Parcel. The trigger type and
 * the parameter are sent by writeValue, so each may be null, and the two strings sit between them.
 * CREATOR reads the four values back in that same order into a new instance.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class SceneConditionAlaram implements Parcelable{
    /**
     * The casts expect readValue to return the kinds writeValue was given at the same position. A
     * read out of step would fail the cast with a ClassCastException.
     */
    public static final Parcelable.Creator<SceneConditionAlaram> CREATOR = new Parcelable.Creator<SceneConditionAlaram>() {
        @Override
        public final SceneConditionAlaram createFromParcel(Parcel source) {
            SceneConditionAlaram sceneConditionalaram = new SceneConditionAlaram();
            sceneConditionalaram.setTriggerType((TriggerMeta.TriggerType) source.readValue(TriggerMeta.TriggerType
                    .class.getClassLoader()));
            sceneConditionalaram.setAlarmName(source.readString());
            sceneConditionalaram.setDeviceSn(source.readString());
            sceneConditionalaram.setConditionAlarmParameter((ConditionAlarmParameter) source.readValue
                    (ConditionAlarmParameter.class.getClassLoader()));
            return sceneConditionalaram;
        }

        @Override
        public final SceneConditionAlaram[] newArray(int size) {
            return new SceneConditionAlaram[size];
        }
    };
    /**
     * 触发器类型
     */
    private TriggerMeta.TriggerType triggerType;
    /**
     * 告警名字
     */
    private String alarmName;
    /**
     * 被控对象
     */
    private String deviceSn;
    /**
     * 参数
     */
    private ConditionAlarmParameter conditionAlarmParameter;

    public SceneConditionAlaram() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(triggerType);
        dest.writeString(alarmName);
        dest.writeString(deviceSn);
        dest.writeValue(conditionAlarmParameter);
    }

    public String getAlarmName() {
        return alarmName;
    }

    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public TriggerMeta.TriggerType getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(TriggerMeta.TriggerType triggerType) {
        this.triggerType = triggerType;
    }

    public ConditionAlarmParameter getConditionAlarmParameter() {
        return conditionAlarmParameter;
    }

    public void setConditionAlarmParameter(ConditionAlarmParameter conditionAlarmParameter) {
        this.conditionAlarmParameter = conditionAlarmParameter;
    }
}
