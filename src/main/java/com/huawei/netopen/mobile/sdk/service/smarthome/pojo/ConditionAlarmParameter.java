/*
 * Describes one alarm property inside a condition: a property name, an operator, a threshold, the
 * value type and a unit. Each field is parcelled in a fixed order, and the creator reads them back
 * in that same order. The threshold stays a string here, and the value type is kept alongside it,
 * so any reader can tell what kind of value the string holds.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Alarm property entity. It is a part of the condition JSON.
 *
 */
public class ConditionAlarmParameter implements Parcelable {

    /**
     * Reads five values in the order writeToParcel writes them: property name, operator,
     * threshold, value type and unit.
     */
    public static final Creator<ConditionAlarmParameter> CREATOR = new Creator<ConditionAlarmParameter>() {

        @Override
        public ConditionAlarmParameter createFromParcel(Parcel source) {
            ConditionAlarmParameter parameter = new ConditionAlarmParameter();
            parameter.setPropertyName(source.readString());
            parameter.setOperator(source.readString());
            // The threshold is kept as text whatever the value type; no number is parsed here.
            parameter.setThreshold(source.readString());
            // The value type goes through readValue with the enum's class loader, which pairs with
            // writeValue in writeToParcel.
            parameter.setValueType((TriggerMeta.ValueType) source.readValue(TriggerMeta.ValueType.class.getClassLoader()));
            parameter.setUnit(source.readString());

            return parameter;
        }

        @Override
        public ConditionAlarmParameter[] newArray(int size) {
            return new ConditionAlarmParameter[size];
        }
    };

    private String propertyName;

    private String operator;

    private String threshold;

    private TriggerMeta.ValueType valueType;

    private String unit;

    public String getPropertyName() {
        return this.propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getOperator() {
        return this.operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getThreshold() {
        return this.threshold;
    }

    public void setThreshold(String threshold) {
        this.threshold = threshold;
    }

    public TriggerMeta.ValueType getValueType() {
        return this.valueType;
    }

    public void setValueType(TriggerMeta.ValueType type) {
        this.valueType = type;
    }

    public String getUnit() {
        return this.unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.propertyName);
        dest.writeString(this.operator);
        dest.writeString(this.threshold);
        // The fourth slot must stay writeValue; writing the enum as a string would break the
        // matching readValue in the creator.
        dest.writeValue(this.valueType);
        dest.writeString(this.unit);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
