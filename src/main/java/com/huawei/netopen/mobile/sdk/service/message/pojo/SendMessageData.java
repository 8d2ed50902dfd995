/*
 * Describes an outgoing message: destination type, destination, content, source, and optional JSON
 * parameters. It passes these through a Parcel. JSONObject cannot be written to a Parcel directly,
 * so writeToParcel sends params as JSON text and CREATOR parses that text back. Fields are written
 * and read in the fixed order destAccountType, msgDest, content, params, msgSrc.
 */
package com.huawei.netopen.mobile.sdk.service.message.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息发送实体类
 * 
 */
public class SendMessageData implements Parcelable
{
    public static final Creator<SendMessageData> CREATOR = new Creator<SendMessageData>()
    {
        @Override
        public SendMessageData createFromParcel(Parcel source)
        {
            SendMessageData sendMessageData = new SendMessageData();
            // The destination type was written with writeValue, so readValue with
            // DestAccountType's class loader restores it, and a null stays null.
            sendMessageData.setDestAccountType((DestAccountType)source.readValue(DestAccountType.class.getClassLoader
                ()));
            sendMessageData.setMsgDest(source.readString());
            sendMessageData.setContent(source.readString());
            // A null params was written as a null string, so the block is skipped and params stays
            // null.
            String paramsText = source.readString();
            if (paramsText != null)
            {
                try
                {
                    sendMessageData.setParams(new JSONObject(paramsText));
                }
                catch (JSONException e)
                {
                    // Text that fails to parse leaves params null instead of aborting, and msgSrc
                    // is still read next, so the parcel position stays aligned.
                    sendMessageData.setParams(null);
                }
            }
            sendMessageData.setMsgSrc(source.readString());
            return sendMessageData;
        }

        @Override
        public SendMessageData[] newArray(int size)
        {
            return new SendMessageData[size];
        }
    };

    private DestAccountType destAccountType;

    private String msgDest;

    private String content;

    // 属性，json格式
    private JSONObject params;

    // 消息源
    private String msgSrc;

    public JSONObject getParams()
    {
        return params;
    }

    public void setParams(JSONObject params)
    {
        this.params = params;
    }

    /**
     * Getter for destAccountType
     * 
     * @return destAccountType
     */
    public DestAccountType getDestAccountType()
    {
        return destAccountType;
    }

    /**
     * Setter for destAccountType
     * 
     * @param destAccountType
     */
    public void setDestAccountType(DestAccountType destAccountType)
    {
        this.destAccountType = destAccountType;
    }

    /**
     * Getter for msgDest
     * 
     * @return msgDest
     */
    public String getMsgDest()
    {
        return msgDest;
    }

    /**
     * Setter for msgDest
     * 
     * @param msgDest
     */
    public void setMsgDest(String msgDest)
    {
        this.msgDest = msgDest;
    }

    /**
     * Getter for content
     * 
     * @return content
     */
    public String getContent()
    {
        return content;
    }

    /**
     * Setter for content
     * 
     * @param content
     */
    public void setContent(String content)
    {
        this.content = content;
    }

    public String getMsgSrc()
    {
        return msgSrc;
    }

    public void setMsgSrc(String msgSrc)
    {
        this.msgSrc = msgSrc;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeValue(destAccountType);
        dest.writeString(msgDest);
        dest.writeString(content);
        // Serializes params with toString, so an object {"k":1} travels as the text {"k":1} and is
        // reparsed on the reading side.
        dest.writeString(params == null ? null : params.toString());
        dest.writeString(msgSrc);
    }
}
