/*
 * Holds the two long identifiers returned for a sent message, messageSn and msgId, and passes them
 * through a Parcel. writeToParcel writes only these two longs and CREATOR reads only these two, in
 * the same order. Any state inherited from BaseResult is therefore not carried across the parcel
 * by these methods.
 */
package com.huawei.netopen.mobile.sdk.service.message.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * 消息发送结果结构体
 * 
 */
public class SendMessageResult extends BaseResult implements Parcelable
{
    public static final Creator<SendMessageResult> CREATOR = new Creator<SendMessageResult>()
    {
        @Override
        public SendMessageResult createFromParcel(Parcel source)
        {
            SendMessageResult sendMessageResult = new SendMessageResult();
            // Reads messageSn before msgId, mirroring writeToParcel; swapping the order would swap
            // the two values.
            sendMessageResult.setMessageSn(source.readLong());
            sendMessageResult.setMsgId(source.readLong());
            return sendMessageResult;
        }

        @Override
        public SendMessageResult[] newArray(int size)
        {
            return new SendMessageResult[size];
        }
    };

    private long messageSn;

    private long msgId;

    /**
     * Getter for messageSn
     * 
     * @return messageSn
     */
    public long getMessageSn()
    {
        return messageSn;
    }

    /**
     * Setter for messageSn
     * 
     * @param messageSn
     */
    public void setMessageSn(long messageSn)
    {
        this.messageSn = messageSn;
    }

    /**
     * Getter for msgId
     * 
     * @return msgId
     */
    public long getMsgId()
    {
        return msgId;
    }

    /**
     * Setter for msgId
     * 
     * @param msgId
     */
    public void setMsgId(long msgId)
    {
        this.msgId = msgId;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Writes only this class's two fields; nothing from BaseResult goes into the parcel here.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(messageSn);
        dest.writeLong(msgId);
    }
}
