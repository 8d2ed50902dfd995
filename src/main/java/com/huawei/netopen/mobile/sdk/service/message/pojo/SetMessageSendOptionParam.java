/*
 * Bundles a device serial number with a list of MessageSendOption groups so the pair can pass
 * through a Parcel. writeToParcel writes deviceSn and then the list through writeList, and CREATOR
 * reads them in that order. Each list element is rebuilt by MessageSendOption.CREATOR through
 * MessageSendOption's class loader. A null list is written as -1 and comes back as null.
 */
package com.huawei.netopen.mobile.sdk.service.message.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 设置消息接受配置信息实体类
 * 
 */
public class SetMessageSendOptionParam implements Parcelable
{
    public static final Creator<SetMessageSendOptionParam> CREATOR = new Creator<SetMessageSendOptionParam>()
    {
        @Override
        public SetMessageSendOptionParam createFromParcel(Parcel source)
        {
            SetMessageSendOptionParam setMessageSendOptionParam = new SetMessageSendOptionParam();
            setMessageSendOptionParam.setDeviceSn(source.readString());
            // readArrayList yields a raw list that is assigned to the typed field unchecked; it
            // returns null when the writer passed a null list.
            List<MessageSendOption> list = source.readArrayList(MessageSendOption.class.getClassLoader());
            setMessageSendOptionParam.setMessageSendOptionList(list);
            return setMessageSendOptionParam;
        }

        @Override
        public SetMessageSendOptionParam[] newArray(int size)
        {
            return new SetMessageSendOptionParam[size];
        }
    };

    private String deviceSn;

    private List<MessageSendOption> messageSendOptionList;

    /**
     * Getter for deviceSn
     * 
     * @return deviceSn
     */
    public String getDeviceSn()
    {
        return deviceSn;
    }

    /**
     * Setter for deviceSn
     * 
     * @param deviceSn
     */
    public void setDeviceSn(String deviceSn)
    {
        this.deviceSn = deviceSn;
    }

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
        dest.writeString(deviceSn);
        // writeList writes the count and then each element as a tagged Parcelable, which is the
        // form readArrayList expects.
        dest.writeList(messageSendOptionList);
    }
}
