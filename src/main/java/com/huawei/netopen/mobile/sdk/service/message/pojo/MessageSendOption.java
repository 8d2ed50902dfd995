/*
 * Describes one message sending group: a name, an on/off switch and a set of
 * MessageSendOptionTypeEnum categories, passed through a Parcel. writeToParcel writes the name,
 * the switch as one byte, and the set as a count followed by each constant's ordinal. CREATOR
 * reads back in that order. Because constants travel as ordinals, the enum must declare its
 * constants in the same order on both ends.
 */
package com.huawei.netopen.mobile.sdk.service.message.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashSet;
import java.util.Set;

/**
 * 消息发送配置类
 * 
 */
public class MessageSendOption implements Parcelable
{
    public static final Creator<MessageSendOption> CREATOR = new Creator<MessageSendOption>()
    {
        @Override
        public MessageSendOption createFromParcel(Parcel source)
        {
            MessageSendOption messageSendOption = new MessageSendOption();
            messageSendOption.setName(source.readString());
            // The switch travels as one byte, and only the value 1 reads back as true; any other
            // byte gives false.
            byte switchb = source.readByte();
            boolean switchFlag = switchb==1;
            messageSendOption.setSwitch(switchFlag);
            int size = source.readInt();
            // Using a HashSet means the read order of the ordinals does not matter.
            Set<MessageSendOptionTypeEnum> typeSet = new HashSet<>();
            for(int i=0;i<size;i++)
            {
                // Each ordinal indexes values() directly; an ordinal outside the enum's range
                // throws ArrayIndexOutOfBoundsException, and reordering the constants silently
                // changes which category is restored.
                int ordinal = source.readInt();
                MessageSendOptionTypeEnum messageSendOptionTypeEnum = MessageSendOptionTypeEnum.values()[ordinal];
                typeSet.add(messageSendOptionTypeEnum);
            }
            messageSendOption.setTypeSet(typeSet);

            return messageSendOption;
        }

        @Override
        public MessageSendOption[] newArray(int size)
        {
            return new MessageSendOption[size];
        }
    };

    // 消息发送用户组（名）
    private String name;

    // 消息发送用户组（开关）
    private boolean isSwitch;

    // 消息发送用户组分类类型
    private Set<MessageSendOptionTypeEnum> typeSet;

    public Set<MessageSendOptionTypeEnum> getTypeSet()
    {
        return typeSet;
    }

    public void setTypeSet(Set<MessageSendOptionTypeEnum> typeSet)
    {
        this.typeSet = typeSet;
    }

    /**
     * Getter for name
     * 
     * @return name
     */
    public String getName()
    {
        return name;
    }

    /**
     * Setter for name
     * 
     * @param name
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Getter for Switch
     * 
     * @return isSwitch
     */
    public boolean isSwitch()
    {
        return isSwitch;
    }

    /**
     * Setter for Switch
     * 
     * @param aSwitch
     */
    public void setSwitch(boolean aSwitch)
    {
        this.isSwitch = aSwitch;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(name);
        // Encodes true as 1 and false as 0, matching the reader's check for 1.
        dest.writeByte((byte)(isSwitch?1:0));
        // A null set is written as count 0, so it reads back as an empty set, not null.
        if(null != typeSet)
        {
            dest.writeInt(typeSet.size());
            for(MessageSendOptionTypeEnum type : typeSet)
            {
                dest.writeInt(type.ordinal());
            }
        }
        else
        {
            dest.writeInt(0);
        }
    }
}
