/*
 * Summarizes one message category for a list: its type and name, message source, latest content
 * and time, a count, a sound and an action code. It is Parcelable, and writeToParcel and the
 * Parcel constructor handle nine strings and two ints in one shared order. Every field has a
 * setter, but msgSrcType, lastContent, lastTime and sound have no getter, so they cannot be read
 * back through this class.
 */
package com.fenvato.smarthome.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageCategoryModel implements Parcelable {

    private String categoryType;
    private String categoryNameID;
    private String categoryName;
    private String msgSrcType;
    private String msgSrc;
    private String msgSrcName;
    private String lastContent;
    private String lastTime;
    private int count;
    private String sound;
    private int action;

    /**
     * Reads in the same order writeToParcel writes, including sound placed between count and
     * action. Any mismatch would shift every later field, and an int read where a string was
     * written would corrupt the rest.
     */
    protected MessageCategoryModel(Parcel in) {
        categoryType = in.readString();
        categoryNameID = in.readString();
        categoryName = in.readString();
        msgSrcType = in.readString();
        msgSrc = in.readString();
        msgSrcName = in.readString();
        lastContent = in.readString();
        lastTime = in.readString();
        count = in.readInt();
        sound = in.readString();
        action = in.readInt();
    }


    /**
     * Any field added to this class must be written here and read in the constructor at the same
     * position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(categoryType);
        dest.writeString(categoryNameID);
        dest.writeString(categoryName);
        dest.writeString(msgSrcType);
        dest.writeString(msgSrc);
        dest.writeString(msgSrcName);
        dest.writeString(lastContent);
        dest.writeString(lastTime);
        dest.writeInt(count);
        dest.writeString(sound);
        dest.writeInt(action);
    }

    /**
     * With this constructor every field starts as null or 0 until a setter fills it.
     */
    public MessageCategoryModel() {
    }

    /**
     * Android rebuilds instances from a Parcel through this static field, which is why it must be
     * public and named CREATOR.
     */
    public static final Creator<MessageCategoryModel> CREATOR = new Creator<MessageCategoryModel>() {
        @Override
        public MessageCategoryModel createFromParcel(Parcel in) {
            return new MessageCategoryModel(in);
        }

        @Override
        public MessageCategoryModel[] newArray(int size) {
            return new MessageCategoryModel[size];
        }
    };

    public String getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    /**
     * The accessor is spelled NameId while the field is categoryNameID; both refer to the same
     * value.
     */
    public String getCategoryNameId() {
        return categoryNameID;
    }

    public void setCategoryNameId(String categoryNameId) {
        this.categoryNameID = categoryNameId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setMsgSrcType(String msgSrcType) {
        this.msgSrcType = msgSrcType;
    }

    public String getMsgSrc() {
        return msgSrc;
    }

    public void setMsgSrc(String msgSrc) {
        this.msgSrc = msgSrc;
    }

    public String getMsgSrcName() {
        return msgSrcName;
    }

    public void setMsgSrcName(String msgSrcName) {
        this.msgSrcName = msgSrcName;
    }

    public void setLastContent(String lastContent) {
        this.lastContent = lastContent;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }
}
