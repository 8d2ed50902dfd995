/*
 * Holds one scene's definition and carries it between Android components as a Parcelable: its id,
 * name, enabled flag, a single condition, lists of conditions, actions and message types, a type
 * string, a trigger mode and a period. A Parcel stores values by position only, so writeToParcel
 * and CREATOR.createFromParcel must visit the fields in the same order with matching calls, and a
 * new field must go in at the same place in both. The two list setters copy their input into a
 * fresh ArrayList, so the scene does not share those lists with callers, and they hold an empty
 * list rather than null once set.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SceneMeta implements Parcelable {
    private String                  sceneId;

    private String                  name;

    private boolean                 enable;

    private SceneCondition          sceneCondition;

    private List<SceneCondition>    sceneConditionList;

    private List<SceneAction>       sceneActionList;

    private List<MessageType>       messageType;

    private String                  sceneType;

    /**
     * Defaults to Any, so a scene whose mode was never set still has one.
     */
    private TriggerMode             triggerMode = TriggerMode.Any;

    private PeriodTime              periodTime;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) { this.enable = enable; }

    /**
     * Rebuilds a scene by reading in exactly the order writeToParcel writes: id, name, enabled
     * byte, single condition, condition list, action list, message types, type, trigger mode
     * ordinal, period.
     */
    public static final Creator<SceneMeta> CREATOR = new Creator<SceneMeta>() {
        @Override
        public SceneMeta createFromParcel(Parcel in) {
            SceneMeta sceneMeta = new SceneMeta();
            sceneMeta.setSceneId(in.readString());
            sceneMeta.setName(in.readString());
            // The enabled flag travels as one byte, 1 or 0, and any nonzero byte reads back as
            // true.
            sceneMeta.setEnable(in.readByte() != 0);
            sceneMeta.setSceneCondition((SceneCondition) in.readValue(SceneCondition.class.getClassLoader()));
            // Going through the setters copies each list into a new ArrayList, so a list written
            // as null comes back as an empty list.
            sceneMeta.setSceneConditionList(in.readArrayList(SceneCondition.class.getClassLoader()));
            sceneMeta.setSceneActionList(in.readArrayList(SceneCondition.class.getClassLoader()));
            sceneMeta.setMessageType(in.readArrayList(MessageType.class.getClassLoader()));
            sceneMeta.setSceneType(in.readString());
            // The mode travels as its ordinal, so reordering TriggerMode's constants changes how
            // stored parcels decode; with the current order All, Any, ordinal 1 reads back as Any.
            sceneMeta.setTriggerMode(TriggerMode.values()[in.readInt()]);
            sceneMeta.setPeriodTime((PeriodTime) in.readValue(PeriodTime.class.getClassLoader()));
            return sceneMeta;
        }

        @Override
        public SceneMeta[] newArray(int size) {
            return new SceneMeta[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sceneId);
        dest.writeString(this.name);
        dest.writeByte((byte) (this.enable ? 1 : 0));
        dest.writeValue(this.sceneCondition);
        dest.writeList(this.sceneConditionList);
        dest.writeList(this.sceneActionList);
        dest.writeList(this.messageType);
        dest.writeString(this.sceneType);
        // Stores the ordinal that createFromParcel turns back into a constant through
        // TriggerMode.values().
        dest.writeInt(this.triggerMode.ordinal());
        dest.writeValue(this.periodTime);
    }

    public SceneCondition getSceneCondition() {
        return sceneCondition;
    }

    public void setSceneCondition(SceneCondition sceneCondition) {
        this.sceneCondition = sceneCondition;
    }

    public List<SceneAction> getSceneActionList() {
        return sceneActionList;
    }

    /**
     * Copies the given actions so later changes to the caller's list do not reach this scene; null
     * becomes an empty list.
     */
    public void setSceneActionList(List<SceneAction> sceneActionList) {
        List<SceneAction> list = new ArrayList<SceneAction>();
        if (null != sceneActionList) {
            list.addAll(sceneActionList);
        }

        this.sceneActionList = list;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<MessageType> getMessageType() {
        return messageType;
    }

    public void setMessageType(List<MessageType> messageType) {
        this.messageType = messageType;
    }

    public String getSceneType() {
        return sceneType;
    }

    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }

    public List<SceneCondition> getSceneConditionList() {
        return sceneConditionList;
    }

    /**
     * Same copy-on-set as setSceneActionList: the scene keeps its own list, and null yields an
     * empty list.
     */
    public void setSceneConditionList(List<SceneCondition> sceneConditionList) {
        List<SceneCondition> list = new ArrayList<SceneCondition>();
        if (null != sceneConditionList) {
            list.addAll(sceneConditionList);
        }
        this.sceneConditionList = list;
    }

    public TriggerMode getTriggerMode() {
        return triggerMode;
    }

    public void setTriggerMode(TriggerMode triggerMode) {
        this.triggerMode = triggerMode;
    }

    public PeriodTime getPeriodTime() {
        return periodTime;
    }

    public void setPeriodTime(PeriodTime periodTime) {
        this.periodTime = periodTime;
    }

    /**
     * The order of these constants is part of the parcel format, because scenes store the mode by
     * ordinal.
     */
    public enum TriggerMode {
        All, Any
    }
}
