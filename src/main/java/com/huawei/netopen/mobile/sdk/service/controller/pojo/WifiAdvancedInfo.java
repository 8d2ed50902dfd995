/*
 * Carries a radio type and a frequency width between Android components as a Parcelable.
 * writeToParcel writes the two values with writeValue, radio type first. CREATOR.createFromParcel
 * reads them back in that same order and sets them on a new instance, so the two methods must
 * change together. Either field may be null, because writeValue records null and readValue returns
 * it as null.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class WifiAdvancedInfo implements Parcelable {

    private RadioType radioType;

    private FrequencyWidth frequencyWidth;

    public static final Parcelable.Creator<WifiAdvancedInfo> CREATOR = new Parcelable.Creator<WifiAdvancedInfo>() {
        public WifiAdvancedInfo createFromParcel(Parcel source) {

            WifiAdvancedInfo advanceInfo = new WifiAdvancedInfo();
            // readValue is given the class loader of RadioType so it can resolve that type. The
            // cast assumes the first value in the parcel was written from radioType.
            advanceInfo.setRadioType((RadioType) source.readValue(RadioType.class.getClassLoader()));
            advanceInfo
                    .setFrequencyWidth((FrequencyWidth) source.readValue(FrequencyWidth.class.getClassLoader()));
            return advanceInfo;
        }

        public WifiAdvancedInfo[] newArray(int size) {
            return new WifiAdvancedInfo[size];
        }
    };

    /**
     * @return the radioType
     */
    public RadioType getRadioType() {
        return radioType;
    }

    /**
     * @param radioType the radioType to set
     */
    public void setRadioType(RadioType radioType) {
        this.radioType = radioType;
    }

    /**
     * @return the frequencyWidth
     */
    public FrequencyWidth getFrequencyWidth() {
        return frequencyWidth;
    }

    /**
     * @param frequencyWidth the frequencyWidth to set
     */
    public void setFrequencyWidth(FrequencyWidth frequencyWidth) {
        this.frequencyWidth = frequencyWidth;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These writes must stay in the order createFromParcel reads them. Swapping them would
        // make each cast there receive the other field's value.
        dest.writeValue(this.radioType);
        dest.writeValue(this.frequencyWidth);

    }
}
