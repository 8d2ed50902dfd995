/*
 * Bundles the criteria for a message query and passes them through a Parcel. The criteria are a
 * current serial number, a maximum count, a Direction and a MessageType. writeToParcel writes the
 * two longs and then the two enum values, and CREATOR reads them in the same order, so the two
 * methods must change together. The enums go through writeValue, so a null Direction or
 * MessageType round-trips as null, while unset longs travel as 0.
 */
package com.huawei.netopen.mobile.sdk.service.message.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 查询消息实体类
 * 
 */
public class MessageQueryParam implements Parcelable
{
    /**
     * Rebuilds a query from a parcel in writeToParcel's order: currentSn, maxCount, direction,
     * messageType.
     */
    public static final Creator<MessageQueryParam> CREATOR = new Creator<MessageQueryParam>()
    {
        @Override
        public MessageQueryParam createFromParcel(Parcel source)
        {
            MessageQueryParam messageQueryParam = new MessageQueryParam();
            messageQueryParam.setCurrentSn(source.readLong());
            messageQueryParam.setMaxCount(source.readLong());
            // Each enum is read with its own class's loader so readValue can resolve the tagged
            // value; a null written on the other side gives null here.
            messageQueryParam.setDirection((Direction)source.readValue(Direction.class.getClassLoader()));
            messageQueryParam.setMessageType((MessageType)source.readValue(MessageType.class.getClassLoader()));
            return messageQueryParam;
        }

        @Override
        public MessageQueryParam[] newArray(int size)
        {
            return new MessageQueryParam[size];
        }
    };

    private long currentSn;

    private long maxCount;

    private Direction direction;

    private MessageType messageType;

    /**
     * Getter for currentSn
     * 
     * @return currentSn
     */
    public long getCurrentSn()
    {
        return currentSn;
    }

    /**
     * Getter for maxCount
     * 
     * @return maxCount
     */
    public long getMaxCount()
    {
        return maxCount;
    }

    /**
     * Getter for direction
     * 
     * @return direction
     */
    public Direction getDirection()
    {
        return direction;
    }

    /**
     * Getter for messageType
     * 
     * @return messageType
     */
    public MessageType getMessageType()
    {
        return messageType;
    }

    /**
     * Setter for currentSn
     * 
     * @param currentSn
     */
    public void setCurrentSn(long currentSn)
    {
        this.currentSn = currentSn;
    }

    /**
     * Setter for maxCount
     * 
     * @param maxCount
     */
    public void setMaxCount(long maxCount)
    {
        this.maxCount = maxCount;
    }

    /**
     * Setter for direction
     * 
     * @param direction
     */
    public void setDirection(Direction direction)
    {
        this.direction = direction;
    }

    /**
     * Setter for messageType
     * 
     * @param messageType
     */
    public void setMessageType(MessageType messageType)
    {
        this.messageType = messageType;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * The order of these four writes is the parcel layout that CREATOR depends on.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(currentSn);
        dest.writeLong(maxCount);
        dest.writeValue(direction);
        dest.writeValue(messageType);
    }
}
