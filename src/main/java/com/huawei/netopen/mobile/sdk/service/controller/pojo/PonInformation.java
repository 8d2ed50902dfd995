/*
 * Holds five readings about the optical module, all kept as strings, and passes them as a
 * Parcelable. writeToParcel writes temperature, vottage, current, TXPower and RXPower in that
 * order, and CREATOR reads them back in the same order through the setters. Because every field is
 * a string, a change in order would not fail at read time but would put each reading under the
 * wrong name.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 光猫相关信息
 * 
 */
public class PonInformation implements Parcelable {
    /**
     * 温度
     */
    private String temperature;

    /** 电压
     */
    private String vottage;

    /** 电流
     */
    private String current;

    /** 发送光功率
     */
    private String TXPower;

    /** 接收光功率
     */
    private String RXPower;

    public static final Creator<PonInformation> CREATOR = new Creator<PonInformation>() {
        @Override
        public PonInformation createFromParcel(Parcel in) {
            PonInformation ponInformation = new PonInformation();
            ponInformation.setTemperature(in.readString());
            ponInformation.setVottage(in.readString());
            ponInformation.setCurrent(in.readString());
            ponInformation.setTXPower(in.readString());
            ponInformation.setRXPower(in.readString());
            return ponInformation;
        }

        @Override
        public PonInformation[] newArray(int size) {
            return new PonInformation[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The strings are stored as given, so null readings are written and read back as null.
        dest.writeString(temperature);
        dest.writeString(vottage);
        dest.writeString(current);
        dest.writeString(TXPower);
        dest.writeString(RXPower);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getVottage() {
        return vottage;
    }

    public void setVottage(String vottage) {
        this.vottage = vottage;
    }

    public String getCurrent() {
        return current;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    public String getTXPower() {
        return TXPower;
    }

    /**
     * The parameter has the same name as the field, so the this. prefix is what makes the
     * assignment reach the field.
     */
    public void setTXPower(String TXPower) {
        this.TXPower = TXPower;
    }

    public String getRXPower() {
        return RXPower;
    }

    public void setRXPower(String RXPower) {
        this.RXPower = RXPower;
    }



}
