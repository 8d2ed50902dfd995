/*
 * Holds one message record as plain mutable state: thirteen string fields and one nested
 * MessageContent. Each field is read and written through its own getter and setter with no checks,
 * so any of them may be null or hold any string. toString flattens every field, the nested content
 * included, into one line.
 */
package com.fenvato.smarthome.module.message.bean;

public class MessageBean {

    private String aysncFlag;
    private String categoryName;
    private String categoryNameID;
    private String categoryType;
    private String familyId;
    private String familyMsgId;
    private String msgEvent;
    private String msgId;
    private String msgSrc;
    private String msgSrcName;
    private String msgSrcType;
    /**
     * The time is kept here as a String, so ordering messages by it means parsing it first;
     * comparing the strings directly orders them by characters, not necessarily by value.
     */
    private String msgTime;
    private String kickOutClientId;
    /**
     * This is the only non-string field; how it shows up in toString depends on MessageContent's
     * own toString, and a null content prints as null.
     */
    private MessageContent msgContent;

    public String getAysncFlag() {
        return aysncFlag;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryNameID() {
        return categoryNameID;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public String getFamilyId() {
        return familyId;
    }

    public String getFamilyMsgId() {
        return familyMsgId;
    }

    public MessageContent getMsgContent() {
        return msgContent;
    }

    public String getMsgEvent() {
        return msgEvent;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getMsgSrc() {
        return msgSrc;
    }

    public String getMsgSrcName() {
        return msgSrcName;
    }

    public String getMsgSrcType() {
        return msgSrcType;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public void setAysncFlag(String aysncFlag) {
        this.aysncFlag = aysncFlag;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategoryNameID(String categoryNameID) {
        this.categoryNameID = categoryNameID;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setFamilyMsgId(String familyMsgId) {
        this.familyMsgId = familyMsgId;
    }

    public void setMsgContent(MessageContent msgContent) {
        this.msgContent = msgContent;
    }

    public void setMsgEvent(String msgEvent) {
        this.msgEvent = msgEvent;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setMsgSrc(String msgSrc) {
        this.msgSrc = msgSrc;
    }

    public void setMsgSrcName(String msgSrcName) {
        this.msgSrcName = msgSrcName;
    }

    public void setMsgSrcType(String msgSrcType) {
        this.msgSrcType = msgSrcType;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }

    public String getKickOutClientId() {
        return kickOutClientId;
    }

    public void setKickOutClientId(String kickOutClientId) {
        this.kickOutClientId = kickOutClientId;
    }

    @Override
    public String toString() {
        // Each string field is wrapped in single quotes, so a null one prints as 'null', while
        // msgContent is appended without quotes; the fields appear in declaration order.
        return "MessageBean{" + "aysncFlag='" + aysncFlag + '\'' + ", categoryName='" + categoryName + '\'' + ", categoryNameID='" + categoryNameID + '\'' + ", categoryType='" + categoryType + '\'' + ", familyId='" + familyId + '\'' + ", familyMsgId='" + familyMsgId + '\'' + ", msgEvent='" + msgEvent + '\'' + ", msgId='" + msgId + '\'' + ", msgSrc='" + msgSrc + '\'' + ", msgSrcName='" + msgSrcName + '\'' + ", msgSrcType='" + msgSrcType + '\'' + ", msgTime='" + msgTime + '\'' + ", kickOutClientId='" + kickOutClientId + '\'' + ", msgContent=" + msgContent + '}';
    }
}
