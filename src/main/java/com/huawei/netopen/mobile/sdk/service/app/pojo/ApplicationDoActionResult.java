/*
 * Result of IApplicationService.doAction: the inherited BaseResult fields plus the gateway's
 * reply, kept as an unparsed JSON string.
 */
package com.huawei.netopen.mobile.sdk.service.app.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * 应用动作结果
 */
public class ApplicationDoActionResult extends BaseResult {

    /**
     * 网关返回结果(JSON字符串)
     */
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
