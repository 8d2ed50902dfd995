/*
 * Holds one stored message as a plain bean: nineteen properties, each with a getter and setter,
 * plus an empty constructor and an all-arguments constructor. DHwMessageDao persists it column by
 * column and fills instances either through the long constructor or through the setters when
 * reading rows.
 */
package com.fenvato.smarthome.entity.db;

/**
 * The order of the field declarations here differs from the column order. What matters for storage
 * is the parameter order of the long constructor and the indexes in DHwMessageDao.Properties.
 */
public class DHwMessage {
    private String detailView;
    /**
     * Boxed so that a row with a NULL MSG_ID column reads back as null; the DAO binds it as a long
     * column value.
     */
    private Integer msgId;
    /**
     * Primary key, mapped to the _id column; it stays null for a new message until an insert
     * stores the generated row id through setId.
     */
    private Long id;
    private String title;
    private String appName;
    private String messageContent;
    private String familyId;
    private String familyMsgId;
    /**
     * Primitive, so it can never be null; the DAO always binds it and the column is declared NOT
     * NULL. A message built with the empty constructor stores 0 here unless it is set.
     */
    private long msgTime;
    private String categoryType;
    /**
     * Primitive like msgTime: defaults to 0 and is always written to the NOT NULL READ_STATUS
     * column.
     */
    private int readStatus;
    private String categoryName;
    private String categoryNameID;
    private String msgSrc;
    private String msgSrcName;
    private String msgEvent;
    private String symbolicName;
    private String messageName;
    /**
     * Kept as one opaque string; nothing in this class parses it.
     */
    private String  params;
    /**
     * Leaves every reference field null and msgTime and readStatus at 0; callers then fill the
     * fields through the setters.
     */
    public DHwMessage() {
    }
    /**
     * Parameters follow the table's column order rather than the field order, so
     * DHwMessageDao.readEntity can pass cursor columns 0 to 18 straight through. Reordering the
     * parameters here needs the same change in the DAO's call. Otherwise values of the same type
     * (most are String) land in the wrong fields without any error.
     */
    public DHwMessage(Long id, int readStatus, String categoryNameID, String categoryName,
            String categoryType, String msgEvent, long msgTime, String familyId,
            String familyMsgId, Integer msgId, String title, String appName,
            String detailView, String messageContent, String messageName,
            String msgSrc, String msgSrcName, String symbolicName,String params) {
        this.id = id;
        this.readStatus = readStatus;
        this.categoryNameID = categoryNameID;
        this.categoryName = categoryName;
        this.categoryType = categoryType;
        this.msgEvent = msgEvent;
        this.msgTime = msgTime;
        this.familyId = familyId;
        this.familyMsgId = familyMsgId;
        this.msgId = msgId;
        this.title = title;
        this.appName = appName;
        this.detailView = detailView;
        this.messageContent = messageContent;
        this.messageName = messageName;
        this.msgSrc = msgSrc;
        this.msgSrcName = msgSrcName;
        this.symbolicName = symbolicName;
        this.params = params;
    }

    /**
     * Prints only familyId, familyMsgId, categoryType, title and msgTime, leaving out the message
     * content and the remaining fields.
     */
    @Override
    public String toString() {
        return "DHwMessage{" +
                ", familyId='" + familyId + '\'' +
                ", familyMsgId='" + familyMsgId + '\'' +
                ", categoryType='" + categoryType + '\'' +
                ", title='" + title + '\'' +
                "msgTime=" + msgTime +
                '}';
    }

    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public int getReadStatus() {
        return readStatus;
    }
    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }
    public String getCategoryNameID() {
        return categoryNameID;
    }
    public void setCategoryNameID(String categoryNameID) {
        this.categoryNameID = categoryNameID;
    }
    public String getCategoryName() {
        return categoryName;
    }
    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
    public String getCategoryType() {
        return categoryType;
    }
    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }
    public String getMsgEvent() {
        return msgEvent;
    }
    public void setMsgEvent(String msgEvent) {
        this.msgEvent = msgEvent;
    }
    public long getMsgTime() {
        return msgTime;
    }
    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }
    public String getFamilyId() {
        return familyId;
    }
    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }
    public String getFamilyMsgId() {
        return familyMsgId;
    }
    public void setFamilyMsgId(String familyMsgId) {
        this.familyMsgId = familyMsgId;
    }
    public Integer getMsgId() {
        return msgId;
    }
    public void setMsgId(Integer msgId) {
        this.msgId = msgId;
    }
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getDetailView() {
        return detailView;
    }

    public void setDetailView(String detailView) {
        this.detailView = detailView;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getMessageName() {
        return messageName;
    }

    public void setMessageName(String messageName) {
        this.messageName = messageName;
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

    public String getSymbolicName() {
        return symbolicName;
    }

    public void setSymbolicName(String symbolicName) {
        this.symbolicName = symbolicName;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }
}
