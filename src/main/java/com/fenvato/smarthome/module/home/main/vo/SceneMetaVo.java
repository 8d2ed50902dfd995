/*
 * Wraps an SDK SceneMeta with four UI flags (default, empty default, enabled, selected) and
 * carries it between components as a Parcelable. Getters delegate to the wrapped meta. When no
 * meta is set, they fall back to an empty string for ids, names and types, and to null for lists
 * and the description. Parceling writes the four flags as bytes and then the meta, and the parcel
 * constructor reads them back in that same order.
 */
package com.fenvato.smarthome.module.home.main.vo;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.MessageType;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneAction;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneCondition;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneMeta;

import java.util.List;

@Keep
public class SceneMetaVo implements Parcelable {
    /**
     * Rebuilds instances from a parcel through the protected constructor.
     */
    public final static Creator<SceneMetaVo> CREATOR = new Creator<SceneMetaVo>() {
        @Override
        public SceneMetaVo createFromParcel(Parcel in) {
            return new SceneMetaVo(in);
        }

        @Override
        public SceneMetaVo[] newArray(int size) {
            return new SceneMetaVo[size];
        }
    };
    private boolean defaultOrNot = false;
    private boolean emptyDefaultFlag = false;
    /**
     * Taken from the meta at construction but kept separately afterwards, so setEnable does not
     * touch the meta.
     */
    private boolean enable;
    private SceneMeta sceneMeta;
    private boolean isSelected = false;

    /**
     * Must read in writeToParcel's order, four flag bytes and then the meta; any mismatch misreads
     * every later field.
     */
    protected SceneMetaVo(Parcel in) {
        defaultOrNot = in.readByte() != 0;
        emptyDefaultFlag = in.readByte() != 0;
        enable = in.readByte() != 0;
        isSelected = in.readByte() != 0;
        sceneMeta = in.readParcelable(SceneMeta.class.getClassLoader());
    }

    public SceneMetaVo(boolean enable, SceneMeta sceneMeta) {
        this.enable = enable;
        this.sceneMeta = sceneMeta;
    }

    public SceneMetaVo() {
        // Starts disabled and without a meta, so every delegating getter returns its fallback.
        this(false, null);
    }

    public SceneMetaVo(SceneMeta sceneMeta) {
        // Requires a non-null meta, since it reads isEnable from it.
        this(sceneMeta.isEnable(), sceneMeta);
    }

    public List<SceneAction> getSceneActionList() {

        return sceneMeta != null ? sceneMeta.getSceneActionList() : null;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getSceneId() {
        return sceneMeta != null ? sceneMeta.getSceneId() : "";
    }

    public String getSceneName() {
        return sceneMeta != null ? sceneMeta.getName() : "";
    }

    public String getSceneDescription() {
        // Returns null when either the meta or its condition is absent.
        return (sceneMeta != null) && (sceneMeta.getSceneCondition() != null) ? sceneMeta.getSceneCondition().getDescription() : null;
    }

    public String getSceneType() {
        return sceneMeta != null ? sceneMeta.getSceneType() : "";
    }

    public List<SceneCondition> getSceneConditionList() {
        return sceneMeta != null ? sceneMeta.getSceneConditionList() : null;
    }

    public boolean isDefault() {
        return defaultOrNot;
    }

    public boolean isEmptyDefaultFlag() {
        return emptyDefaultFlag;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setDefault(boolean aDefault) {
        defaultOrNot = aDefault;
    }

    public void setEmptyDefaultFlag(boolean emptyDefaultFlag) {
        this.emptyDefaultFlag = emptyDefaultFlag;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public List<MessageType> getMessageTypeList() {
        return sceneMeta != null ? sceneMeta.getMessageType() : null;
    }

    public SceneMeta getSceneMeta() {
        return sceneMeta;
    }

    public void setSceneMeta(SceneMeta sceneMeta) {
        this.sceneMeta = sceneMeta;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each flag becomes one byte, 1 for true, and the parcel constructor mirrors this order.
        dest.writeByte((byte) (defaultOrNot ? 1 : 0));
        dest.writeByte((byte) (emptyDefaultFlag ? 1 : 0));
        dest.writeByte((byte) (enable ? 1 : 0));
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeParcelable(sceneMeta, flags);
    }
}
