/*
 * Holds the content of one message as plain fields, with getters and setters and no checks. Any
 * field may be null when the source lacks it. params keeps arbitrary values as Object, so readers
 * must cast each entry to the type they expect.
 */
package com.fenvato.smarthome.module.message.bean;

import java.util.Map;

/**
 * The content part of a message record: texts, the view that shows its details and the message
 * parameters.
 */
public class MessageContent {

    private String appName;
    private String content;
    private String detailView;
    private String msgEvent;
    /**
     * The map is stored and returned as the same reference, so changes made through getParams show
     * up in this object.
     */
    private Map<String, Object> params;
    private String symbolicName;
    private String title;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDetailView() {
        return detailView;
    }

    public void setDetailView(String detailView) {
        this.detailView = detailView;
    }

    public String getMsgEvent() {
        return msgEvent;
    }

    public void setMsgEvent(String msgEvent) {
        this.msgEvent = msgEvent;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public String getSymbolicName() {
        return symbolicName;
    }

    public void setSymbolicName(String symbolicName) {
        this.symbolicName = symbolicName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Every field is printed in full, quoted strings included, and params through its own
        // toString. A null field prints as the word null.
        return "MessageContent{" + "appName='" + appName + '\'' + ", content='" + content + '\'' + ", detailView='" + detailView + '\'' + ", msgEvent='" + msgEvent + '\'' + ", params=" + params + ", symbolicName='" + symbolicName + '\'' + ", title='" + title + '\'' + '}';
    }
}
