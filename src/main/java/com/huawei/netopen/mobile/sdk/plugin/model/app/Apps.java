package com.huawei.netopen.mobile.sdk.plugin.model.app;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.plugin.model.IMetadata;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Top-level app list of a plugin: a resource string, the apps and the card widgets.
 */
public class Apps implements IMetadata {
    private static final String logTag = Apps.class.getName();

    /**
     * 对应JSON中的resource
     */
    private String resource;

    /**
     * 对应JSON中的app
     */
    private List<App> appList;

    private List<CardWidgest> widgets;

    /**
     * Keys are "resource", "app" and "Widgets". Their case differs, and readers of this JSON must
     * use the same spelling. Each app is written through its own getMetadata; the widgets list
     * is passed to JSONArray as it is.
     */
    @Override
    public JSONObject getMetadata() {
        JSONObject metadata = new JSONObject();
        try {
            metadata.put("resource", this.resource);
            metadata.put("app", toJsonArray(this.appList));
            metadata.put("Widgets", new JSONArray(this.widgets));
        } catch (JSONException err) {
            Logger.error(logTag, "getMetadata has json err", err);
        }
        return metadata;
    }

    private static JSONArray toJsonArray(List<? extends IMetadata> list) {
        JSONArray array = new JSONArray();
        if (list != null) {
            for (IMetadata item : list) {
                array.put(item == null ? null : item.getMetadata());
            }
        }
        return array;
    }

    public String getResource() {
        return this.resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public List<App> getAppList() {
        return this.appList;
    }

    public void setAppList(List<App> appList) {
        this.appList = appList;
    }

    public List<CardWidgest> getWidgets() {
        return widgets;
    }

    public void setWidgets(List<CardWidgest> widgets) {
        this.widgets = widgets;
    }
}
