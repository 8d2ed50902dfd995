/*
 * Carries one family message: ids, category, source, time, event, title, content, app identity,
 * parameters, detail view, read and send states, and a checked flag used for selection. Parcelable
 * support writes an int id, eighteen strings, two int states and the checked flag as a byte, and
 * the Parcel constructor reads them back in that order. Nothing in this class assigns id except
 * the Parcel constructor, so it is 0 otherwise. Most fields have setters only; getFamilyMsgId and
 * getContent are the only getters.
 */
package com.fenvato.smarthome.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageModel implements Parcelable {

    private int id;
    private String familyId; //家庭id
    private String familyMsgId; //家庭消息id
    private String msgId; //消息id
    private String categoryType; //分类类型
    private String categoryNameID; //分类id
    private String categoryName; //分类名称
    private String aysncFlag; //异步标记
    private String msgSrcType; //消息来源类型
    private String msgSrc; //消息来源id
    private String msgSrcName; //消息来源名称
    private String msgTime; //消息时间
    private String msgEvent; //消息事件
    private String title; //消息标题
    private String content; //消息内容
    private String symbolicName; //应用唯一标识
    private String detailView; //详情界面
    private String appName;
    private String params; //参数
    private int msgState; //消息查看状态
    private int sendState; //发送状态
    private boolean checked; //isChecked

    public MessageModel() {
    }

    /**
     * Field order must match writeToParcel exactly. Adding a field means adding it at the same
     * position in both, or every later value lands in the wrong field.
     */
    protected MessageModel(Parcel in) {
        id = in.readInt();
        familyId = in.readString();
        familyMsgId = in.readString();
        msgId = in.readString();
        categoryType = in.readString();
        categoryNameID = in.readString();
        categoryName = in.readString();
        aysncFlag = in.readString();
        msgSrcType = in.readString();
        msgSrc = in.readString();
        msgSrcName = in.readString();
        msgTime = in.readString();
        msgEvent = in.readString();
        title = in.readString();
        content = in.readString();
        symbolicName = in.readString();
        detailView = in.readString();
        appName = in.readString();
        params = in.readString();
        msgState = in.readInt();
        sendState = in.readInt();
        // Checked state is restored from one byte, where any nonzero value means true.
        checked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Id goes first here and is the first value the constructor reads.
        dest.writeInt(id);
        dest.writeString(familyId);
        dest.writeString(familyMsgId);
        dest.writeString(msgId);
        dest.writeString(categoryType);
        dest.writeString(categoryNameID);
        dest.writeString(categoryName);
        dest.writeString(aysncFlag);
        dest.writeString(msgSrcType);
        dest.writeString(msgSrc);
        dest.writeString(msgSrcName);
        dest.writeString(msgTime);
        dest.writeString(msgEvent);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(symbolicName);
        dest.writeString(detailView);
        dest.writeString(appName);
        dest.writeString(params);
        dest.writeInt(msgState);
        dest.writeInt(sendState);
        // Written as 1 or 0 because the byte form is what the constructor reads back.
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    /**
     * The warning is suppressed because app code does not touch CREATOR; the Android framework
     * looks it up by name.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<MessageModel> CREATOR = new Parcelable.Creator<MessageModel>() {
        @Override
        public MessageModel createFromParcel(Parcel in) {
            return new MessageModel(in);
        }

        @Override
        public MessageModel[] newArray(int size) {
            return new MessageModel[size];
        }
    };

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getFamilyMsgId() {
        return familyMsgId;
    }

    public void setFamilyMsgId(String familyMsgId) {
        this.familyMsgId = familyMsgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    public void setCategoryNameId(String categoryNameId) {
        this.categoryNameID = categoryNameId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setAysncFlag(String aysncFlag) {
        this.aysncFlag = aysncFlag;
    }

    public void setMsgSrcType(String msgSrcType) {
        this.msgSrcType = msgSrcType;
    }

    public void setMsgSrc(String msgSrc) {
        this.msgSrc = msgSrc;
    }

    public void setMsgSrcName(String msgSrcName) {
        this.msgSrcName = msgSrcName;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSymbolicName(String symbolicName) {
        this.symbolicName = symbolicName;
    }

    public void setDetailView(String detailView) {
        this.detailView = detailView;
    }

    public void setMsgEvent(String msgEvent) {
        this.msgEvent = msgEvent;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setMsgState(int msgState) {
        this.msgState = msgState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    @Override
    public String toString() {
        // Lists every field up to msgState; sendState and checked are not included in the text.
        return "MessageModel [id=" + id + ", familyId=" + familyId + ", familyMsgId=" + familyMsgId + ", msgId="
                + msgId + ", categoryType=" + categoryType + ", categoryNameID=" + categoryNameID + ", categoryName="
                + categoryName + ", msgSrcType=" + msgSrcType + ", msgSrc=" + msgSrc + ", msgSrcName=" + msgSrcName
                + ", msgTime=" + msgTime + ", msgEvent=" + msgEvent + ", title=" + title + ", content=" + content
                + ", symbolicName=" + symbolicName + ", detailView=" + detailView + ", appName=" + appName + ", params="
                + params + ", msgState=" + msgState + "]";
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }
}
