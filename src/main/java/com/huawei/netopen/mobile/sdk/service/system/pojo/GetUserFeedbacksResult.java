/*
 * Carries a page of user feedback messages plus two counts, and lets them cross process boundaries
 * as an Android Parcelable. writeToParcel puts the two ints first and the typed list last. The
 * Parcel constructor, reached through CREATOR, reads the same three items in the same order, so
 * the two sides must change together.
 */
package com.huawei.netopen.mobile.sdk.service.system.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.mobile.sdk.service.user.pojo.UserFeedback;

import java.util.List;

/**
 * 自定义实体类
 */
public class GetUserFeedbacksResult implements Parcelable {
    /**
     * 会话未读消息条数
     */
    private int initialCount;

    /**
     * 实际返回条数
     */
    private int processedCount;

    /**
     * 单条会话消息集合
     */
    private List<UserFeedback> userFeedbackList;

    /**
     * 默认构造函数
     */
    public GetUserFeedbacksResult() {

    }

    /**
     * Rebuilds an instance from a parcel written by writeToParcel, recreating each UserFeedback
     * element through UserFeedback.CREATOR.
     */
    protected GetUserFeedbacksResult(Parcel in) {
        this.initialCount = in.readInt();
        this.processedCount = in.readInt();
        // A list written as null comes back as null rather than as an empty list, because
        // writeTypedList marks a null list and createTypedArrayList returns null for that mark.
        this.userFeedbackList = in.createTypedArrayList(UserFeedback.CREATOR);
    }

    public static final Creator<GetUserFeedbacksResult> CREATOR = new Creator<GetUserFeedbacksResult>() {
        @Override
        public GetUserFeedbacksResult createFromParcel(Parcel in) {
            return new GetUserFeedbacksResult(in);
        }

        @Override
        public GetUserFeedbacksResult[] newArray(int size) {
            return new GetUserFeedbacksResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ints go first and the list last, which is the order the Parcel constructor expects.
        dest.writeInt(this.initialCount);
        dest.writeInt(this.processedCount);
        dest.writeTypedList(this.userFeedbackList);
    }


    /**
     * 获取 InitialCount
     *
     * @return 返回 InitialCount
     */
    public int getInitialCount() {
        return this.initialCount;
    }


    /**
     * 设置 InitialCount
     *
     * @param initialCount 对InitialCount进行赋值
     */
    public void setInitialCount(int initialCount) {
        this.initialCount = initialCount;
    }


    /**
     * 获取 ProcessedCount
     *
     * @return 返回 ProcessedCount
     */
    public int getProcessedCount() {
        return this.processedCount;
    }


    /**
     * 设置 ProcessedCount
     *
     * @param processedCount 对ProcessedCount进行赋值
     */
    public void setProcessedCount(int processedCount) {
        this.processedCount = processedCount;
    }


    /**
     * 获取 UserFeedbackList
     *
     * @return 返回 UserFeedbackList
     */
    public List<UserFeedback> getUserFeedbackList() {
        return this.userFeedbackList;
    }


    /**
     * 设置 UserFeedbackList
     *
     * @param userFeedbackList 对UserFeedbackList进行赋值
     */
    public void setUserFeedbackList(List<UserFeedback> userFeedbackList) {
        this.userFeedbackList = userFeedbackList;
    }
}
