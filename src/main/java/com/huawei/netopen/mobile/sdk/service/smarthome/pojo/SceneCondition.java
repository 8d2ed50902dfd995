/*
 * Describes what starts a scene: a manual, timed or trigger type, a timer condition, an alarm
 * condition and a description. It crosses an Android Parcel. The type goes as its enum ordinal,
 * and the two condition objects go through writeValue, so either may be null. The description
 * comes last, and CREATOR reads all four back in that order.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class SceneCondition implements Parcelable {
    public static final Creator<SceneCondition> CREATOR = new Parcelable.Creator<SceneCondition>() {
        @Override
        public final SceneCondition createFromParcel(Parcel source) {
            SceneCondition sceneCondition = new SceneCondition();
            // The int indexes SceneConditionType.values(), so 1 reads back as CRON. Reordering or
            // inserting constants changes how stored ordinals map back.
            sceneCondition.setType(SceneConditionType.values()[source.readInt()]);
            sceneCondition.setConditionCron((SceneConditionCron) source.readValue(SceneConditionCron.class
                    .getClassLoader()));
            sceneCondition.setConditionAlaram((SceneConditionAlaram) source.readValue(SceneConditionAlaram.class
                    .getClassLoader()));
            sceneCondition.setDescription(source.readString());
            return sceneCondition;
        }

        @Override
        public final SceneCondition[] newArray(int size) {
            return new SceneCondition[size];
        }
    };
    private SceneConditionType type;
    private SceneConditionCron conditionCron;
    private SceneConditionAlaram conditionAlaram;
    private String description;

    public SceneCondition() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // type must be set before writing, because its ordinal is what gets written.
        dest.writeInt(type.ordinal());
        dest.writeValue(conditionCron);
        dest.writeValue(conditionAlaram);
        dest.writeString(description);
    }

    public SceneConditionType getType() {
        return type;
    }

    public void setType(SceneConditionType type) {
        this.type = type;
    }

    public SceneConditionCron getConditionCron() {
        return conditionCron;
    }

    public void setConditionCron(SceneConditionCron conditionCron) {
        this.conditionCron = conditionCron;
    }

    public SceneConditionAlaram getConditionAlaram() {
        return conditionAlaram;
    }

    public void setConditionAlaram(SceneConditionAlaram conditionAlaram) {
        this.conditionAlaram = conditionAlaram;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The order of these constants is part of the parcel format, since writeToParcel sends
     * ordinals: MANUL is 0, CRON is 1 and TRIGGER is 2.
     */
    public enum SceneConditionType {
        /**
         * 手工类型
         */
        MANUL,
        /**
         * 定时类型
         */
        CRON,
        /**
         * 触发
         */
        TRIGGER;
    }
}
