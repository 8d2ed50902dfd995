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
     * use the same spelling. The lists are passed to JSONArray as they are, not through each
     * element's getMetadata.
     */
    @Override
    public JSONObject getMetadata() {
        JSONObject metadata = new JSONObject();
        try {
            metadata.put("resource", this.resource);
            metadata.put("app", new JSONArray(this.appList));
            metadata.put("Widgets", new JSONArray(this.widgets));
        } catch (JSONException err) {
            Logger.error(logTag, "getMetadata has json err", err);
        }
        return metadata;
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
