/*
 * Wraps a single LedStatus value as a result object and passes it through Android Parcels using
 * writeValue and readValue.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class GetLedStatusResult implements Parcelable {
    private LedStatus ledStatus;

    public static final Creator<GetLedStatusResult> CREATOR = new Creator<GetLedStatusResult>() {
        @Override
        public GetLedStatusResult createFromParcel(Parcel in) {
            GetLedStatusResult getLedStatusResult = new GetLedStatusResult();
            // readValue rebuilds the value with the LedStatus class loader, and a null ledStatus
            // round-trips as null. writeValue throws a RuntimeException for a type it does not
            // support.
            getLedStatusResult.setLedStatus((LedStatus) in.readValue(LedStatus.class.getClassLoader()));
            return getLedStatusResult;
        }

        @Override
        public GetLedStatusResult[] newArray(int size) {
            return new GetLedStatusResult[size];
        }
    };

    /**
     * @return the ledStatus
     */
    public LedStatus getLedStatus() {
        return ledStatus;
    }

    /**
     * @param ledStatus the ledStatus to set
     */
    public void setLedStatus(LedStatus ledStatus) {
        this.ledStatus = ledStatus;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(ledStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
