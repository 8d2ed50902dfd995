/*
 * Describes an app entry in an application archive (name, title, icon, entry point and extension
 * point) and exposes it either as JSON metadata or through a Parcel. writeToParcel and the Parcel
 * constructor must keep the same field order, with the int imageId between icon and entry.
 * featureExps and appIndex are carried by neither.
 */
package com.fenvato.smarthome.common.plugin.model.app;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;
import com.fenvato.smarthome.common.plugin.model.MetadataProvider;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用档案中的App信息类
 *
 */

public class App implements Parcelable, MetadataProvider{
    private static final String TAG = App.class.getName();

    public static final Creator<App> CREATOR = new Creator<App>() {
        @Override
        public App createFromParcel(Parcel in) {
            return new App(in);
        }

        @Override
        public App[] newArray(int size) {
            return new App[size];
        }
    };

    private String name;  //app的名称

    private String title; // app的标题

    private String icon; // 小图标

    private String entry; // 模块的入口

    private int imageId; // 小图标

    private String extendsPoint; // 扩展点

    private List<String> featureExps;

    private int appIndex;

    public App() {

    }

    /**
     * Reads in the same order writeToParcel writes. featureExps and appIndex keep their defaults,
     * null and 0.
     */
    private App(Parcel in) {
        name = in.readString();
        title = in.readString();
        icon = in.readString();
        imageId = in.readInt();
        entry = in.readString();
        extendsPoint = in.readString();
    }

    @Override
    public JSONObject getMetadata() {
        // Maps fields to JSON keys and stores imageId under "iconImage". JSONObject drops a key
        // whose value is null, so unset string fields are missing from the result.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("name", name);
            jsonObj.put("title", title);
            jsonObj.put("entry", entry);
            jsonObj.put("icon", icon);
            jsonObj.put("iconImage", imageId);
            jsonObj.put("extendsPoint", extendsPoint);
        } catch (JSONException e) {
            // When a put fails, the keys added before it are still returned.
            Logger.error(TAG, "getMetadata has json err",e);
        }
        return jsonObj;
    }

    /**
     * @see Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * @see Parcelable#writeToParcel(Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(icon);
        // The int sits between icon and entry, and any reader must read it at that same position.
        dest.writeInt(imageId);
        dest.writeString(entry);
        dest.writeString(extendsPoint);
    }
}
