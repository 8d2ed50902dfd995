/*
 * Result of createScene: the BaseResult outcome plus the id of the new scene, which stays null
 * until it is set.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * 创建场景结果
 */
public class CreateSceneResult extends BaseResult {

    /**
     * 场景ID
     */
    private String sceneId;

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }
}
