package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 该类用于返回用户的头像信息
 *
 */
public class UserHeadPortraitInfo implements Parcelable {

    private String userHeadPortraitMd5;

    private Bitmap userHeadPortrait;

    private String userAccount;

    private String failedReason;

    public String getUserAccount() {
        return this.userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getFailedReason() {
        return failedReason;
    }

    public void setFailedReason(String failedReason) {
        this.failedReason = failedReason;
    }

    public String getUserHeadPortraitMd5() {
        return userHeadPortraitMd5;
    }

    public void setUserHeadPortraitMd5(String userHeadPortraitMd5) {
        this.userHeadPortraitMd5 = userHeadPortraitMd5;
    }

    public Bitmap getUserHeadPortrait() {
        return userHeadPortrait;
    }

    public void setUserHeadPortrait(Bitmap userHeadPortrait) {
        this.userHeadPortrait = userHeadPortrait;
    }

    public static final Parcelable.Creator<UserHeadPortraitInfo> CREATOR = new Parcelable.Creator<UserHeadPortraitInfo>() {

        @Override
        public UserHeadPortraitInfo createFromParcel(Parcel parcel) {
            // Order is MD5, bitmap, account, then failure reason. The bitmap data sits inline
            // between the strings after a presence flag, so it must be read at exactly this point.
            UserHeadPortraitInfo userInfo = new UserHeadPortraitInfo();
            userInfo.setUserHeadPortraitMd5(parcel.readString());
            if (parcel.readInt() != 0) {
                userInfo.setUserHeadPortrait(Bitmap.CREATOR.createFromParcel(parcel));
            }
            userInfo.setUserAccount(parcel.readString());
            userInfo.setFailedReason(parcel.readString());
            return userInfo;
        }

        @Override
        public UserHeadPortraitInfo[] newArray(int size) {
            return new UserHeadPortraitInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeString(userHeadPortraitMd5);
        // A presence flag goes ahead of the bitmap data, which is written only when a bitmap
        // is set, and the reader expects both here.
        if (userHeadPortrait != null) {
            parcel.writeInt(1);
            userHeadPortrait.writeToParcel(parcel, flag);
        } else {
            parcel.writeInt(0);
        }
        parcel.writeString(userAccount);
        parcel.writeString(failedReason);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
