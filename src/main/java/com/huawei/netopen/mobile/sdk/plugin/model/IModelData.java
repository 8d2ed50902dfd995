package com.huawei.netopen.mobile.sdk.plugin.model;

import org.json.JSONObject;

/**
 * Interface for objects that expose their runtime data (values, not the metadata) as JSON.
 */
public interface IModelData {
    /**
     * @return the runtime data of this object
     */
    JSONObject getModelData();
}
