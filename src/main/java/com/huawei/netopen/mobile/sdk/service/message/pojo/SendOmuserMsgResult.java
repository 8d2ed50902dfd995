/*
 * Holds the result of sending a message: two long identifiers, messageSn and msgId, plus a msgTime
 * string. It passes them through a Parcel. writeToParcel writes messageSn, msgId and msgTime in
 * that order and CREATOR reads them in the same order. Fields inherited from BaseResult are
 * neither written nor read by these methods. toString prints only the three fields declared here.
 */
package com.huawei.netopen.mobile.sdk.service.message.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * 消息发送结果结构体
 * 
 */
public class SendOmuserMsgResult extends BaseResult implements Parcelable
{
    public static final Creator<SendOmuserMsgResult> CREATOR = new Creator<SendOmuserMsgResult>()
    {
        @Override
        public SendOmuserMsgResult createFromParcel(Parcel source)
        {
            SendOmuserMsgResult sendOmuserMsgResult = new SendOmuserMsgResult();
            // The read order messageSn, msgId, msgTime must match writeToParcel exactly, because
            // both longs share one type and a swap would go unnoticed.
            sendOmuserMsgResult.setMessageSn(source.readLong());
            sendOmuserMsgResult.setMsgId(source.readLong());
            sendOmuserMsgResult.setMsgTime(source.readString());
            return sendOmuserMsgResult;
        }

        @Override
        public SendOmuserMsgResult[] newArray(int size)
        {
            return new SendOmuserMsgResult[size];
        }
    };

    private long messageSn;

    private long msgId;

    private String msgTime;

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

    /**
     * Getter for msgTime
     * 
     * @return msgTime
     */
    public String getMsgTime()
    {
        return msgTime;
    }

    /**
     * Setter for msgTime
     * 
     * @param msgTime
     */
    public void setMsgTime(String msgTime)
    {
        this.msgTime = msgTime;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Writes only this class's fields; BaseResult state is not included.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(messageSn);
        dest.writeLong(msgId);
        dest.writeString(msgTime);
    }

    /**
     * Lists messageSn, msgId and msgTime; nothing inherited from BaseResult appears in the output.
     */
    @Override
    public String toString()
    {
        return "SendMessageResult{" +
            "messageSn=" +
            messageSn +
            ", msgId=" +
            msgId +
            ", msgTime='" +
            msgTime +
            '\'' +
            '}';
    }
}
