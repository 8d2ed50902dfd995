/*
 * Extends the SDK SceneAction with message data for a scene run: an error code, a video path and a
 * thumbnail path, a start time, an ipcSn and an action string. writeToParcel calls the parent's
 * writeToParcel first and then appends its six own strings. The private Parcel constructor
 * therefore restores the parent's part first, through its setters, before it reads the extra
 * fields.
 */
package com.fenvato.smarthome.module.home.scene.vo;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneAction;

/**
 * 场景消息数据
 *
 */
@Keep
public class MessageSceneAction extends SceneAction {
    /**
     * Static CREATOR used by Android to rebuild this subclass; MessageSceneMeta also passes it
     * when it reads its action list.
     */
    public static final Creator<MessageSceneAction> CREATOR = new Creator<MessageSceneAction>() {
        @Override
        public MessageSceneAction createFromParcel(Parcel source) {
            return new MessageSceneAction(source);
        }

        @Override
        public MessageSceneAction[] newArray(int size) {
            return new MessageSceneAction[size];
        }
    };

    private String errorCode;
    /**
     * 视频保存路径
     */
    private String path;
    /**
     * 视频缩略图路径
     */
    private String thumbnailPath;
    /**
     * 开始时间
     */
    private String startTime;
    /**
     * ipcSn
     */
    private String ipcSn;
    /**
     * action
     */
    private String action;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent data goes first, so the constructor's first five reads line up with it.
        super.writeToParcel(dest, flags);
        dest.writeString(errorCode);
        dest.writeString(path);
        dest.writeString(thumbnailPath);
        dest.writeString(startTime);
        dest.writeString(ipcSn);
        dest.writeString(action);
    }

    /**
     * Reads actionName, deviceSn, deviceClass, description and delayTime (an int), which must
     * match exactly what SceneAction.writeToParcel emits and in that order. Any change to the
     * parent's layout shifts errorCode and every field after it.
     */
    private MessageSceneAction(Parcel source) {
        super();
        setActionName(source.readString());
        setDeviceSn(source.readString());
        setDeviceClass(source.readString());
        setDescription(source.readString());
        setDelayTime(source.readInt());
        // The six own fields follow in the same order writeToParcel appends them.
        errorCode = source.readString();
        path = source.readString();
        thumbnailPath = source.readString();
        startTime = source.readString();
        ipcSn = source.readString();
        action = source.readString();
    }

    public MessageSceneAction() {
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getIpcSn() {
        return ipcSn;
    }

    public void setIpcSn(String ipcSn) {
        this.ipcSn = ipcSn;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
