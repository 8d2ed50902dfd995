/*
 * Represents a user's feedback item with its category, status, time, contact details, picture
 * links and the staff reply. It is built either from a server JSON object or from a parcel. The
 * JSON constructor maps server keys onto fields, matches status and category by their getValue
 * strings, and turns each picture entry into a download URL. The parcel form instead stores status
 * and category by enum name. writeToParcel and the Parcel constructor must use the same field
 * order, and the nested reply is parceled through UserFeedbackReply.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.RestUtil;
import com.huawei.netopen.common.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户建议反馈的对象
 *
 */
public class UserFeedback implements Parcelable {

    private static final String logTag = "UserFeedback";

    /**
     * 用户姓名
     */
    private String userName;

    /**
     * 用户建议反馈内容
     */
    private String content;

    /**
     * 建议反馈分类
     */
    private UserFeedbackCategory feedbackCategory;

    /**
     * 反馈时间
     */
    private Date dateTime;

    /**
     * 电话
     */
    private String phone;

    /**
     * 反馈详情
     */
    private String detail;

    /**
     * 反馈件处理状态
     */
    private UserFeedbackStatus status;

    /**
     * 用户建议回复
     */
    private UserFeedbackReply reply;

    /**
     * 反馈ID
     */
    private String feedbackId;

    /**
     * email
     */
    private String email;

    /**
     * 附件图片url
     */
    private List<String> picUrlList;


    /**
     * Reads fields in the order writeToParcel writes them. Category and status come back as enum
     * names and are matched with name(), so the empty string written for a null field matches no
     * constant and leaves the field null.
     */
    protected UserFeedback(Parcel in) {
        feedbackId = in.readString();
        userName = in.readString();
        phone = in.readString();
        email = in.readString();
        content = in.readString();
        detail = in.readString();
        String categoryStr = in.readString();
        for (UserFeedbackCategory temp : UserFeedbackCategory.values()) {
            if (temp.name().equals(categoryStr)) {
                feedbackCategory = temp;
                break;
            }
        }
        // A null dateTime is written as 0, so after a round trip it becomes a Date at epoch zero
        // rather than null.
        dateTime = new Date(in.readLong());

        String feedbackStatusStr = in.readString();
        for (UserFeedbackStatus temp : UserFeedbackStatus.values()) {
            if (temp.name().equals(feedbackStatusStr)) {
                status = temp;
                break;
            }
        }

        // readParcelable uses UserFeedbackReply's own CREATOR; a reply written as null comes back
        // null.
        reply = in.readParcelable(UserFeedbackReply.class.getClassLoader());
    }

    public static final Creator<UserFeedback> CREATOR = new Creator<UserFeedback>() {
        @Override
        public UserFeedback createFromParcel(Parcel in) {
            return new UserFeedback(in);
        }

        @Override
        public UserFeedback[] newArray(int size) {
            return new UserFeedback[size];
        }
    };

    public UserFeedback() {
    }

    /**
     * The reply object is created and attached first and filled from the process keys at the end,
     * so getReply is never null after this constructor.
     */
    public UserFeedback(JSONObject feedback) {
        UserFeedbackReply feedbackReply = new UserFeedbackReply();
        setReply(feedbackReply);

        // optString returns an empty string for a missing key; whenever StringUtils.isNull reports
        // the value, phone is stored as an empty string.
        setPhone(StringUtils.isNull(feedback.optString("userPhone")) ? "" : feedback.optString("userPhone"));
        // optLong gives 0 for a missing or non-numeric feedbackTime, so dateTime becomes epoch
        // zero rather than staying null.
        setDateTime(new Date(feedback.optLong("feedbackTime")));
        setUserName(feedback.optString("feedbackAccount"));
        setContent(feedback.optString("content"));
        setFeedbackId(feedback.optString("feedbackID"));
        setEmail(StringUtils.isNull(feedback.optString("email")) ? "" : feedback.optString("email"));

        // Status is matched on getValue() against the server's status string, not on the enum name
        // that the parcel form uses; when nothing matches, status stays null.
        for (UserFeedbackStatus status : UserFeedbackStatus.values()) {
            if (status.getValue().equals(feedback.optString("status"))) {
                setStatus(status);
                break;
            }
        }

        for (UserFeedbackCategory feedbackCategory : UserFeedbackCategory.values()) {
            if (feedbackCategory.getValue().equals(feedback.optString("type"))) {
                setFeedbackCategory(feedbackCategory);
                break;
            }
        }

        // picUrlList is always a non-null list after this constructor, and it is empty when there
        // is no pictureURLs array.
        picUrlList = new ArrayList<>();
        JSONArray picUrlArr = feedback.optJSONArray("pictureURLs");
        if(picUrlArr != null) {
            try {
                for (int i = 0; i < picUrlArr.length(); i++) {
                    // Each non-empty entry becomes a download URL built by RestUtil.getUrl from
                    // the picture download path and a parameter object holding the stored token,
                    // the clientId and the raw entry; empty entries are skipped.
                    if (!StringUtils.isEmpty(picUrlArr.optString(i))) {
                        JSONObject picParams = new JSONObject();
                        picParams.put("token", BaseSharedPreferences.getString("token"));
                        picParams.put("clientId", BaseSharedPreferences.getString("clientId"));
                        picParams.put("url", picUrlArr.optString(i));
                        picUrlList.add(RestUtil.getUrl(
                                "rest/app/1.0/feedback/feedbackPictureDownload",
                                picParams));
                    }
                }
            } catch(JSONException err){
                // A JSONException from put ends the loop early, and the URLs already added are
                // kept.
                Logger.error(logTag, String.valueOf(err));
            }
        }

        // processTime is read with optLong, so a missing value gives the reply a Date at epoch
        // zero.
        feedbackReply.setDateTime(new Date(feedback.optLong("processTime")));
        feedbackReply.setUserName(feedback.optString("processAccount"));
        feedbackReply.setPhoneNum(StringUtils.isNull(feedback.optString("omUserPhone")) ? "" : feedback.optString("omUserPhone"));
        feedbackReply.setContent(feedback.optString("processContent"));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(feedbackId);
        dest.writeString(userName);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(content);
        dest.writeString(detail);
        // A null enum is written as an empty string and a null date as 0, so every slot is always
        // present and the reader stays aligned.
        dest.writeString(null == feedbackCategory ? "" : feedbackCategory.name());
        dest.writeLong(null == dateTime ? 0 : dateTime.getTime());
        dest.writeString(null == status ? "" : status.name());
        dest.writeParcelable(reply, flags);
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public UserFeedbackCategory getFeedbackCategory() {
        return feedbackCategory;
    }

    public void setFeedbackCategory(UserFeedbackCategory feedbackCategory) {
        this.feedbackCategory = feedbackCategory;
    }

    public Date getDateTime() {
        // Returns a copy, so callers cannot change the stored date through the returned object.
        return null == dateTime ? null : new Date(dateTime.getTime());
    }

    public void setDateTime(Date dateTime) {
        // A null argument is ignored and the previous value is kept; a non-null one is copied, so
        // later changes to the caller's Date do not reach this object.
        if (null != dateTime) {
            this.dateTime = new Date(dateTime.getTime());
        }
    }

    public UserFeedbackStatus getStatus() {
        return status;
    }

    public void setStatus(UserFeedbackStatus status) {
        this.status = status;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public UserFeedbackReply getReply() {
        return reply;
    }

    public void setReply(UserFeedbackReply reply) {
        this.reply = reply;
    }

    public String getFeedbackId() {
        return feedbackId;
    }

    public void setFeedbackId(String feedbackId) {
        this.feedbackId = feedbackId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public List<String> getPicUrlList() {
        return picUrlList;
    }

    public void setPicUrlList(List<String> picUrlList) {
        this.picUrlList = picUrlList;
    }
}
