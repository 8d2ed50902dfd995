/*
 * Describes one kind of trigger a scene can react to: its type, a name and title, a unit, a
 * minimum and maximum kept as strings, the kind of value it takes, and the allowed entries for
 * enumerated values. It is a Parcelable whose writeToParcel and CREATOR.createFromParcel must
 * handle the same fields in the same order. The two enum fields go through writeValue and
 * readValue rather than an ordinal.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TriggerMeta implements Parcelable {
    /**
     * 触发类型
     */
    private TriggerType type;

    /**
     * 触发方式名称
     */
    private String     name;

    private String     title;

    /**
     * 单位
     */
    private String     unit;

    /**
     * 最大值
     */
    private String     max;

    /**
     * 最小值
     */
    private String     min;

    /**
     * 取值类型，包括FLOAT、INT和ENUM
     */
    private ValueType            valueType;

    /**
     * 枚举类型取值信息
     */
    private List<EnumType>       enumTypeList;

    /**
     * Reads type, name, title, unit, max, min, value type and enum list in the order writeToParcel
     * writes them; the unchecked suppression covers readArrayList, which returns a raw list.
     */
    public static final Creator<TriggerMeta> CREATOR = new Creator<TriggerMeta>() {
        @Override
        @SuppressWarnings("unchecked")
        public TriggerMeta createFromParcel(Parcel parcel) {
            TriggerMeta triggerMeta = new TriggerMeta();
            // readValue returns Object, so the enum is cast back; a null type written by
            // writeValue reads back as null.
            triggerMeta.setType((TriggerType) parcel.readValue(TriggerType.class.getClassLoader()));
            triggerMeta.setName(parcel.readString());
            triggerMeta.setTitle(parcel.readString());
            triggerMeta.setUnit(parcel.readString());
            triggerMeta.setMax(parcel.readString());
            triggerMeta.setMin(parcel.readString());
            triggerMeta.setValueType((ValueType) parcel.readValue(ValueType.class.getClassLoader()));
            // setEnumTypeList copies the list, so a list written as null comes back as an empty
            // list.
            triggerMeta.setEnumTypeList(parcel.readArrayList(EnumType.class.getClassLoader()));
            return triggerMeta;
        }

        @Override
        public TriggerMeta[] newArray(int i) {
            return new TriggerMeta[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // max and min are kept and sent as strings, so the same fields hold FLOAT and INT limits;
        // this class never parses them.
        dest.writeValue(this.type);
        dest.writeString(this.name);
        dest.writeString(this.title);
        dest.writeString(this.unit);
        dest.writeString(this.max);
        dest.writeString(this.min);
        dest.writeValue(this.valueType);
        dest.writeList(this.enumTypeList);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public TriggerType getType() {
        return type;
    }

    public void setType(TriggerType type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public ValueType getValueType() {
        return valueType;
    }

    public void setValueType(ValueType valueType) {
        this.valueType = valueType;
    }

    public List<EnumType> getEnumTypeList() {
        return enumTypeList;
    }

    /**
     * Copies into a new list so later changes to the caller's list do not show up here, and turns
     * null into an empty list, so once this setter has run, getEnumTypeList does not return null.
     */
    public void setEnumTypeList(List<EnumType> enumTypeList) {
        List<EnumType> list = new ArrayList<EnumType>();
        if (null != enumTypeList) {
            list.addAll(enumTypeList);
        }

        this.enumTypeList = list;
    }

    public enum ValueType {
        FLOAT, INT, ENUM
    }

    public enum TriggerType {
        ALARM, PROPERTY
    }
}
