/*
 * Wraps a list of MessageSendOption objects so the whole list can pass through one Parcel.
 * writeToParcel uses writeList, which writes each element as a tagged Parcelable value. CREATOR
 * uses readArrayList with MessageSendOption's class loader, so each element is rebuilt by
 * MessageSendOption.CREATOR. A null list is written as -1 and comes back as null.
 */
package com.huawei.netopen.mobile.sdk.service.message.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 接收消息配置实体类
 * 
 */
public class MessageSendOptionInfo implements Parcelable
{
    public static final Creator<MessageSendOptionInfo> CREATOR = new Creator<MessageSendOptionInfo>()
    {
        @Override
        public MessageSendOptionInfo createFromParcel(Parcel source)
        {
            MessageSendOptionInfo messageSendOptionInfo = new MessageSendOptionInfo();
            // readArrayList returns a raw ArrayList that is passed to the typed setter unchecked,
            // so elements take whatever types the parcel held.
            messageSendOptionInfo.setMessageSendOptionList(source.readArrayList(MessageSendOption.class.getClassLoader()));
            return messageSendOptionInfo;
        }

        @Override
        public MessageSendOptionInfo[] newArray(int size)
        {
            return new MessageSendOptionInfo[size];
        }
    };

    // 子组列表
    private List<MessageSendOption> messageSendOptionList;

    /**
     * Getter for messageSendOptionList
     * 
     * @return messageSendOptionList
     */
    public List<MessageSendOption> getMessageSendOptionList()
    {
        return messageSendOptionList;
    }

    /**
     * Setter for messageSendOptionList
     * 
     * @param messageSendOptionList
     */
    public void setMessageSendOptionList(List<MessageSendOption> messageSendOptionList)
    {
        this.messageSendOptionList = messageSendOptionList;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeList(messageSendOptionList);
    }
}
