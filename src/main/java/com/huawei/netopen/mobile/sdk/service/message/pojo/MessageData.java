/*
 * Carries one message record across Android component or process boundaries as a Parcelable. The
 * record holds a type, name, content, source and time fields, two string lists and three
 * string-keyed maps. writeToParcel writes the fields in a fixed order and CREATOR.createFromParcel
 * reads them back in exactly that order, so adding, removing or reordering a field means changing
 * both methods together. Each map is framed as an int count followed by key/value pairs, so a null
 * map is written as count 0 and comes back as an empty HashMap, not null. The remaining members
 * are unchecked getters and setters plus a toString covering every field.
 */
package com.huawei.netopen.mobile.sdk.service.message.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 消息对象的实体类（来自网关、HMS系统、智能硬件、APP等）<br/>
 * 
 */
public class MessageData implements Parcelable
{
    /**
     * Rebuilds a MessageData from a parcel laid out by writeToParcel; Android looks up this public
     * static field by name when it unparcels the class.
     */
    public static final Creator<MessageData> CREATOR = new Creator<MessageData>()
    {
        @Override
        public MessageData createFromParcel(Parcel source)
        {
            // Starts from a default instance and fills every field through its setter, so no field
            // keeps a default once parcelling finishes.
            MessageData messageData = new MessageData();
            // The type was written with writeValue, which tags it, so readValue restores it and a
            // null type comes back as null.
            messageData.setMessageType((MessageType)source.readValue(MessageData.class.getClassLoader()));
            messageData.setMessageName(source.readString());
            messageData.setMessageContent(source.readString());
            // Count prefix for the data map; the writer puts 0 here both for an empty map and for
            // a null one.
            int dataSize = source.readInt();
            Map<String, Object> data = new HashMap<String, Object>(dataSize);
            for (int i = 0; i < dataSize; i++)
            {
                // Each entry is a string key followed by a tagged value, read in the order the
                // writer iterated its map.
                data.put(source.readString(), source.readValue(Object.class.getClassLoader()));
            }
            messageData.setData(data);
            messageData.setSn(source.readString());
            messageData.setCategoryType(source.readString());
            messageData.setCategoryNameID(source.readString());
            messageData.setCategoryName(source.readString());
            messageData.setMsgSrcType(source.readString());
            messageData.setMsgSrc(source.readString());
            messageData.setMsgSrcName(source.readString());
            messageData.setMsgTime(source.readString());
            // createStringArrayList returns null when the writer passed a null list (written as
            // -1), so null lists survive the round trip, unlike the maps.
            messageData.setThumbImageArray(source.createStringArrayList());
            messageData.setImageOrVideoArray(source.createStringArrayList());
            messageData.setMsgEvent(source.readString());
            messageData.setTitle(source.readString());
            messageData.setSymbolicName(source.readString());
            messageData.setAppName(source.readString());
            messageData.setDetailView(source.readString());
            // Count prefix for paramDic, which the writer places right after detailView.
            int paramSize = source.readInt();
            Map<String, Object> param = new HashMap<String, Object>(dataSize);
            for (int i = 0; i < paramSize; i++)
            {
                param.put(source.readString(), source.readValue(Object.class.getClassLoader()));
            }
            messageData.setParamDic(param);
            // Count prefix for msgContentDic, the last block in the parcel; nothing is read after
            // it.
            int paramDic = source.readInt();
            Map<String, Object> msgContentDic = new HashMap<String, Object>(dataSize);
            for (int i = 0; i < paramDic; i++)
            {
                msgContentDic.put(source.readString(), source.readValue(Object.class.getClassLoader()));
            }
            messageData.setMsgContentDic(msgContentDic);
            return messageData;
        }

        // Called when arrays of MessageData are unparcelled; returns an array of the requested
        // length filled with nulls.
        @Override
        public MessageData[] newArray(int size)
        {
            return new MessageData[size];
        }
    };

    /**
     * One of ALARM, CHAT or EVENT, or null.
     */
    private MessageType messageType;

    private String messageName;

    private String messageContent;

    /**
     * Free-form payload; a null map is written as an empty block and read back as an empty map.
     */
    private Map<String, Object> data;

    private String sn;

    private String categoryType;

    // 消息分类，系统分类相关属性
    private String categoryNameID;
    
    private String categoryName;
    
    // 消息源类型
    private String msgSrcType;

    // 消息来源
    private String msgSrc;

    // 消息来源名称
    private String msgSrcName;

    // 消息产生的时间
    private String msgTime;

    // 缩略图数组
    private List<String> thumbImageArray;

    // 图片或视频数组
    private List<String> imageOrVideoArray;

    private String msgEvent;

    // 详细消息标题
    private String title;

    // 安装包或文件包的symbolicName
    private String symbolicName;

    // 应用名称
    private String appName;

    // 详情视图
    private String detailView;

    // 详细消息参数
    private Map<String, Object> paramDic;

    // 详细消息参数
    private Map<String, Object> msgContentDic;

    /**
     * Returns 0 because none of the fields holds a file descriptor.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * The write order here defines the parcel layout: the maps sit after messageContent and after
     * detailView. For example, a data map {"a"=1} is written as int 1, string "a", then the tagged
     * value 1. The flags argument is ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // writeValue tags the enum with its kind so readValue on the other side can rebuild it
        // without knowing the type in advance.
        dest.writeValue(messageType);
        dest.writeString(messageName);
        dest.writeString(messageContent);
        // Writing 0 for a null map keeps the reader's count read aligned with the rest of the
        // parcel.
        if (null != data)
        {
            dest.writeInt(data.size());
            Set<Map.Entry<String, Object>> entries = data.entrySet();
            for (Map.Entry<String, Object> entry : entries)
            {
                dest.writeString(entry.getKey());
                // Parcel.writeValue throws a RuntimeException for value types it cannot write, so
                // map values must be types a Parcel supports.
                dest.writeValue(entry.getValue());
            }
        }
        else
        {
            dest.writeInt(0);
        }
        dest.writeString(sn);
        dest.writeString(categoryType);
        dest.writeString(this.categoryNameID);
        dest.writeString(this.categoryName);
        dest.writeString(this.msgSrcType);
        dest.writeString(msgSrc);
        dest.writeString(msgSrcName);
        dest.writeString(msgTime);
        // writeStringList writes -1 for a null list, which the reader turns back into null.
        dest.writeStringList(thumbImageArray);
        dest.writeStringList(imageOrVideoArray);
        dest.writeString(msgEvent);
        dest.writeString(title);
        dest.writeString(symbolicName);
        dest.writeString(appName);
        dest.writeString(detailView);
        
        // paramDic uses the same count-then-pairs framing as data, with null written as 0.
        if(null != paramDic)
        {
            dest.writeInt(paramDic.size());
            Set<Map.Entry<String, Object>> entries = paramDic.entrySet();
            for (Map.Entry<String, Object> entry : entries)
            {
                dest.writeString(entry.getKey());
                dest.writeValue(entry.getValue());
            }    
        }
        else
        {
            dest.writeInt(0);
        }
        
        // msgContentDic is written last, matching the final block read by CREATOR.
        if(null != this.msgContentDic)
        {
            dest.writeInt(msgContentDic.size());
            Set<Map.Entry<String, Object>> entries = msgContentDic.entrySet();
            for (Map.Entry<String, Object> entry : entries)
            {
                dest.writeString(entry.getKey());
                dest.writeValue(entry.getValue());
            }
        }
        else
        {
            dest.writeInt(0);
        }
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
     * Setter for messageType
     * 
     * @param messageType
     */
    public void setMessageType(MessageType messageType)
    {
        this.messageType = messageType;
    }

    /**
     * Getter for messageName
     * 
     * @return messageName
     */
    public String getMessageName()
    {
        return messageName;
    }

    /**
     * Setter for messageName
     * 
     * @param messageName
     */
    public void setMessageName(String messageName)
    {
        this.messageName = messageName;
    }

    /**
     * Getter for messageContent
     * 
     * @return messageContent
     */
    public String getMessageContent()
    {
        return messageContent;
    }

    /**
     * Setter for messageContent
     * 
     * @param messageContent
     */
    public void setMessageContent(String messageContent)
    {
        this.messageContent = messageContent;
    }

    /**
     * Getter for data
     * 
     * @return data
     */
    public Map<String, Object> getData()
    {
        return data;
    }

    /**
     * Setter for data
     * 
     * @param data
     */
    public void setData(Map<String, Object> data)
    {
        this.data = data;
    }

    /**
     * Getter for sn
     * 
     * @return sn
     */
    public String getSn()
    {
        return sn;
    }

    /**
     * Setter for sn
     * 
     * @param sn
     */
    public void setSn(String sn)
    {
        this.sn = sn;
    }

    /**
     * Getter for categoryType
     * 
     * @return categoryType
     */
    public String getCategoryType()
    {
        return categoryType;
    }

    /**
     * Setter for categoryType
     * 
     * @param categoryType
     */
    public void setCategoryType(String categoryType)
    {
        this.categoryType = categoryType;
    }

    public String getCategoryNameID()
    {
        return categoryNameID;
    }

    public void setCategoryNameID(String categoryNameID)
    {
        this.categoryNameID = categoryNameID;
    }

    public String getCategoryName()
    {
        return categoryName;
    }

    public void setCategoryName(String categoryName)
    {
        this.categoryName = categoryName;
    }

    /**
     * Getter for msgSrcType
     * 
     * @return msgSrcType
     */
    public String getMsgSrcType()
    {
        return msgSrcType;
    }

    /**
     * Setter for msgSrcType
     * 
     * @param msgSrcType
     */
    public void setMsgSrcType(String msgSrcType)
    {
        this.msgSrcType = msgSrcType;
    }

    /**
     * Getter for msgSrc
     * 
     * @return msgSrc
     */
    public String getMsgSrc()
    {
        return msgSrc;
    }

    /**
     * Setter for msgSrc
     * 
     * @param msgSrc
     */
    public void setMsgSrc(String msgSrc)
    {
        this.msgSrc = msgSrc;
    }

    /**
     * Getter for msgSrcName
     * 
     * @return msgSrcName
     */
    public String getMsgSrcName()
    {
        return msgSrcName;
    }

    /**
     * Setter for msgSrcName
     * 
     * @param msgSrcName
     */
    public void setMsgSrcName(String msgSrcName)
    {
        this.msgSrcName = msgSrcName;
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

    /**
     * Getter for thumbImageArray
     * 
     * @return thumbImageArray
     */
    public List<String> getThumbImageArray()
    {
        return thumbImageArray;
    }

    /**
     * Setter for thumbImageArray
     * 
     * @param thumbImageArray
     */
    public void setThumbImageArray(List<String> thumbImageArray)
    {
        this.thumbImageArray = thumbImageArray;
    }

    /**
     * Getter for imageOrVideoArray
     * 
     * @return imageOrVideoArray
     */
    public List<String> getImageOrVideoArray()
    {
        return imageOrVideoArray;
    }

    /**
     * Setter for imageOrVideoArray
     * 
     * @param imageOrVideoArray
     */
    public void setImageOrVideoArray(List<String> imageOrVideoArray)
    {
        this.imageOrVideoArray = imageOrVideoArray;
    }

    /**
     * Getter for msgEvent
     * 
     * @return msgEvent
     */
    public String getMsgEvent()
    {
        return msgEvent;
    }

    /**
     * Setter for msgEvent
     * 
     * @param msgEvent
     */
    public void setMsgEvent(String msgEvent)
    {
        this.msgEvent = msgEvent;
    }

    /**
     * Getter for title
     * 
     * @return title
     */
    public String getTitle()
    {
        return title;
    }

    /**
     * Setter for title
     * 
     * @param title
     */
    public void setTitle(String title)
    {
        this.title = title;
    }

    /**
     * Getter for symbolicName
     * 
     * @return symbolicName
     */
    public String getSymbolicName()
    {
        return symbolicName;
    }

    /**
     * Setter for symbolicName
     * 
     * @param symbolicName
     */
    public void setSymbolicName(String symbolicName)
    {
        this.symbolicName = symbolicName;
    }

    /**
     * Getter for appName
     * 
     * @return appName
     */
    public String getAppName()
    {
        return appName;
    }

    /**
     * Setter for appName
     * 
     * @param appName
     */
    public void setAppName(String appName)
    {
        this.appName = appName;
    }

    /**
     * Getter for detailView
     * 
     * @return detailView
     */
    public String getDetailView()
    {
        return detailView;
    }

    /**
     * Setter for detailView
     * 
     * @param detailView
     */
    public void setDetailView(String detailView)
    {
        this.detailView = detailView;
    }

    public Map<String, Object> getParamDic()
    {
        return paramDic;
    }

    public void setParamDic(Map<String, Object> paramDic)
    {
        this.paramDic = paramDic;
    }

    public Map<String, Object> getMsgContentDic()
    {
        return msgContentDic;
    }

    public void setMsgContentDic(Map<String, Object> msgContentDic)
    {
        this.msgContentDic = msgContentDic;
    }

    /**
     * Concatenates every field. Null fields print as "null", and maps and lists use their own
     * toString output.
     */
    @Override
    public String toString()
    {
        return "MessageData{" +
            "messageType=" +
            messageType +
            ", messageName='" +
            messageName +
            '\'' +
            ", messageContent='" +
            messageContent +
            '\'' +
            ", data=" +
            data +
            ", sn='" +
            sn +
            '\'' +
            ", categoryType='" +
            categoryType +
            '\'' +
            ", categoryNameID='" +
            categoryNameID +
            '\'' +
            ", categoryName='" +
            categoryName +
            '\'' +
            ", msgSrcType='" +
            msgSrcType +
            '\'' +
            ", msgSrc='" +
            msgSrc +
            '\'' +
            ", msgSrcName='" +
            msgSrcName +
            '\'' +
            ", msgTime='" +
            msgTime +
            '\'' +
            ", thumbImageArray=" +
            thumbImageArray +
            ", imageOrVideoArray=" +
            imageOrVideoArray +
            ", msgEvent='" +
            msgEvent +
            '\'' +
            ", title='" +
            title +
            '\'' +
            ", symbolicName='" +
            symbolicName +
            '\'' +
            ", appName='" +
            appName +
            '\'' +
            ", detailView='" +
            detailView +
            '\'' +
            ", paramDic=" +
            paramDic +
            ", msgContentDic=" +
            msgContentDic +
            '}';
    }
}
