/*
 * Reports the outcome of sharing a gateway with several accounts as two lists of
 * ShareGatewayAccountResult, one for accounts that succeeded and one for accounts that failed.
 * BaseResult is extended for the overall result.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

import java.util.List;

/**
 * 分享网关结果
 */
public class ShareGatewayResult extends BaseResult {

    /**
     * 分享成功的账号列表
     */
    private List<ShareGatewayAccountResult> successList;

    /**
     * 分享失败的账号列表
     */
    private List<ShareGatewayAccountResult> failList;

    /**
     * Both lists are null until they are set. The getters return the stored list itself, so
     * changes to the returned list show up in this object.
     */
    public List<ShareGatewayAccountResult> getSuccessList() {
        return successList;
    }

    public void setSuccessList(List<ShareGatewayAccountResult> successList) {
        this.successList = successList;
    }

    public List<ShareGatewayAccountResult> getFailList() {
        return failList;
    }

    public void setFailList(List<ShareGatewayAccountResult> failList) {
        this.failList = failList;
    }
}
