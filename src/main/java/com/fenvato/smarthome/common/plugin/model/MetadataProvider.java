package com.fenvato.smarthome.common.plugin.model;

import org.json.JSONObject;

/**
 * 获取档案中对象的档案信息的接口
 *
 */
public interface MetadataProvider {
    /**
     * @return 获取当前对象的档案数据
     */
    public JSONObject getMetadata();
}
