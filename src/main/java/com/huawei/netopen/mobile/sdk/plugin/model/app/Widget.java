/*
 * Holds a widget's name, title and entry strings and turns them into a JSONObject with matching
 * keys.
 */
package com.huawei.netopen.mobile.sdk.plugin.model.app;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.plugin.model.IMetadata;

import org.json.JSONException;
import org.json.JSONObject;

public class Widget implements IMetadata {
    private static final String logTag = Widget.class.getName();

    private String name;

    private String title;

    private String entry;

    /**
     * Builds a fresh object on each call. A null field leaves its key out, so a widget with only a
     * name set gives {"name": ...}. Any JSONException is logged and the object is returned anyway.
     */
    @Override
    public JSONObject getMetadata() {
        JSONObject metadata = new JSONObject();
        try {
            metadata.put("name", this.name);
            metadata.put("title", this.title);
            metadata.put("entry", this.entry);
        } catch (JSONException err) {
            Logger.error(logTag, "getMetadata has json err", err);
        }
        return metadata;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEntry() {
        return this.entry;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

}
