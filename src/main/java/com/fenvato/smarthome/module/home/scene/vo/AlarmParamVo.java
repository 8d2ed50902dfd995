/*
 * Holds one alarm condition parameter for a scene screen: a name, a display title, a comparison
 * operator, min and max thresholds kept as strings, a unit, a value type and a selection flag.
 * Values are filled in through the setters and passed between Android components as a Parcel.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, and that
 * order differs from the order the fields are declared in.
 */
package com.fenvato.smarthome.module.home.scene.vo;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.TriggerMeta;

/**
 * 警告条件参数VO
 *
 */
@Keep
public class AlarmParamVo implements Parcelable {
    /**
     * Android looks up this static CREATOR by name to rebuild instances from a Parcel; it hands
     * the Parcel to the protected constructor.
     */
    public static final Creator<AlarmParamVo> CREATOR = new Creator<AlarmParamVo>() {
        @Override
        public AlarmParamVo createFromParcel(Parcel source) {
            return new AlarmParamVo(source);
        }

        @Override
        public AlarmParamVo[] newArray(int size) {
            return new AlarmParamVo[size];
        }
    };

    /**
     * 是否选中
     */
    private boolean selected = false;
    /**
     * 警报名称
     */
    private String alarmName;
    /**
     * 显示标题
     */
    private String disPlayTitle;
    /**
     * 比较条件
     */
    private String operator;
    /**
     * 设备动作或者警报条件参数,数值结构体对象 字符串或者数值的最小阀值
     */
    private String min;
    /**
     * 设备动作或者警报条件参数,数值结构体对象 字符串或者数值的最大阀值
     */
    private String max;

    /**
     * 系统单位
     */
    private String unit;

    /**
     * 变量类型,数值/字符串
     */
    private TriggerMeta.ValueType propertyType;

    public AlarmParamVo() {
        // default constructor
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: alarmName, disPlayTitle, unit,
     * operator, selected, min, max; swapping two string reads would silently put values into the
     * wrong fields. propertyType is not part of the stream, so an instance rebuilt here has it
     * null.
     */
    protected AlarmParamVo(Parcel source) {
        alarmName = source.readString();
        disPlayTitle = source.readString();
        unit = source.readString();
        operator = source.readString();
        // The flag travels as one byte, so any nonzero value reads back as true.
        selected = source.readByte() != 0;
        min = source.readString();
        max = source.readString();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(alarmName);
        dest.writeString(disPlayTitle);
        dest.writeString(unit);
        dest.writeString(operator);
        // Encodes true as 1 and false as 0, matching the read in the constructor.
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeString(min);
        dest.writeString(max);
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public TriggerMeta.ValueType getPropertyType() {
        return propertyType;
    }

    public void setPropertyType(TriggerMeta.ValueType propertyType) {
        this.propertyType = propertyType;
    }

    public String getAlarmName() {
        return alarmName;
    }

    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }


    public String getDisPlayTitle() {
        return disPlayTitle;
    }

    public void setDisPlayTitle(String disPlayTitle) {
        this.disPlayTitle = disPlayTitle;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
