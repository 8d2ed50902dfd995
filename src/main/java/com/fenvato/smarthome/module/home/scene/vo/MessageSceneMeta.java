/*
 * Groups a scene's name, its SceneCondition list and its MessageSceneAction list into one
 * parcelable message record. Both lists are written as typed lists and recreated with their
 * element CREATORs, so the actions come back as MessageSceneAction with their extra fields.
 */
package com.fenvato.smarthome.module.home.scene.vo;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneCondition;

import java.util.List;

/**
 * 场景消息数据
 *
 */
@Keep
public class MessageSceneMeta implements Parcelable {
    /**
     * Package-private fields, so classes in this package can reach them without the accessors.
     */
    String sceneName;
    List<SceneCondition> sceneCondition;
    List<MessageSceneAction> messageSceneActionList;

    public static final Creator<MessageSceneMeta> CREATOR = new Creator<MessageSceneMeta>() {
        @Override
        public MessageSceneMeta createFromParcel(Parcel source) {
            return new MessageSceneMeta(source);
        }

        @Override
        public MessageSceneMeta[] newArray(int size) {
            return new MessageSceneMeta[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sceneName);
        // writeTypedList writes a count (-1 for a null list) and then each element's own parcel
        // data, without class names.
        dest.writeTypedList(sceneCondition);
        dest.writeTypedList(messageSceneActionList);
    }

    protected MessageSceneMeta(Parcel source) {
        sceneName = source.readString();
        // createTypedArrayList returns null when -1 was written, so a null list survives the round
        // trip as null rather than as an empty list.
        sceneCondition = source.createTypedArrayList(SceneCondition.CREATOR);
        messageSceneActionList = source.createTypedArrayList(MessageSceneAction.CREATOR);

    }

    public MessageSceneMeta() {
    }


    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public List<SceneCondition> getSceneCondition() {
        return sceneCondition;
    }

    public void setSceneCondition(List<SceneCondition> sceneCondition) {
        this.sceneCondition = sceneCondition;
    }

    public List<MessageSceneAction> getMessageSceneActionList() {
        return messageSceneActionList;
    }

    public void setMessageSceneActionList(List<MessageSceneAction> messageSceneActionList) {
        this.messageSceneActionList = messageSceneActionList;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
