/*
 * Describes one scene icon choice, made of a display name, a drawable resource and a key name, and
 * can be passed between Android components as a Parcelable. When the icon or key is unset, the
 * getters fall back to the built-in other icon and its key. They store that fallback in the field.
 */
package com.fenvato.smarthome.module.home.scene.edit.vo;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.fenvato.smarthome.R;

/**
 * 场景图标
 */
@Keep
public class SceneIcon implements Parcelable{
    /**
     * 场景名
     */
    private String sceneName;

    /**
     * 场景图标资源id
     */
    private int iconRes;

    /**
     * Text key paired with the icon; an empty value reads back as "scene_icon_other".
     */
    private String sceneKeyName;

    public SceneIcon(String sceneName, int iconRes, String sceneKeyName) {
        this.sceneName = sceneName;
        this.iconRes = iconRes;
        this.sceneKeyName = sceneKeyName;
    }

    /**
     * Leaves sceneName null; only the icon and the key get defaults.
     */
    public SceneIcon() {
        this.iconRes = R.mipmap.scene_icon_other;
        this.sceneKeyName = "scene_icon_other";
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public int getIconRes() {
        // Android resource ids are positive, so zero or negative values read back as the other
        // icon, and that value is kept after the first read.
        if(iconRes <= 0){
            this.iconRes = R.mipmap.scene_icon_other;
        }
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getSceneKeyName() {
        if(TextUtils.isEmpty(sceneKeyName)){
            this.sceneKeyName = "scene_icon_other";
        }
        return sceneKeyName;
    }

    public void setSceneKeyName(String sceneKeyName) {
        this.sceneKeyName = sceneKeyName;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them: name, icon id, key. Changing
     * one order without the other garbles the data.
     */
    protected SceneIcon(Parcel in) {
        sceneName = in.readString();
        iconRes = in.readInt();
        sceneKeyName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sceneName);
        dest.writeInt(iconRes);
        dest.writeString(sceneKeyName);
    }


    public static final Creator<SceneIcon> CREATOR = new Creator<SceneIcon>() {
        @Override
        public SceneIcon createFromParcel(Parcel source) {
            return new SceneIcon(source);
        }

        @Override
        public SceneIcon[] newArray(int size) {
            return new SceneIcon[size];
        }
    };
}
