/*
 * Holds the list of account strings to remove from a gateway share, and passes it through a parcel
 * as a single list.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 路由器取消共享的参数对象
 *
 */
public class UnshareGatewayParam implements Parcelable {
    private List<String> accountList;

    public UnshareGatewayParam() {
    }

    public static final Parcelable.Creator<UnshareGatewayParam> CREATOR = new Parcelable.Creator<UnshareGatewayParam>() {
        @Override
        public UnshareGatewayParam createFromParcel(
                Parcel parcel) {
            UnshareGatewayParam param = new UnshareGatewayParam();
            // readArrayList returns an untyped list, so nothing checks that the elements are
            // strings; a list written as null comes back as null.
            param.setAccountList(parcel.readArrayList(String.class.getClassLoader()));
            return param;
        }

        @Override
        public UnshareGatewayParam[] newArray(int i) {
            return new UnshareGatewayParam[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeList writes the size and then each element tagged by its type; this must stay the
        // only write so that the single read in CREATOR lines up with it.
        parcel.writeList(accountList);
    }

    public List<String> getAccountList() {
        return accountList;
    }

    public void setAccountList(List<String> accountList) {
        this.accountList = accountList;
    }

}
