/*
 * Declares the gateway check workflow: list the check items a device supports, start a check,
 * fetch results, and then cancel the task or apply optimisations, all keyed by the device id.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis;

import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.CancelCheckParam;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.CancelCheckResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.CheckResultInfo;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.GetCheckResultParam;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.StartCheckParam;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.StartCheckResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.StartOptimizationParam;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.StartOptimizationResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.SupportedCheckItem;

import java.util.List;

/**
 * Gateway self-check and optimisation, run by the gateway's network management application.
 */
public interface INetworkCheckService
{
    void getSupportedCheckItemList(String deviceId, Callback<List<SupportedCheckItem>> callback);

    /**
     * The check runs on the device named by deviceId; cancelling it later needs the task id, which
     * CancelCheckParam carries as checkTaskId.
     */
    void startCheck(String deviceId, StartCheckParam param, Callback<StartCheckResult> callback);

    /**
     * The CheckResultInfo answer holds one CheckResult per check item, told apart by checkItemId.
     */
    void getCheckResult(String deviceId, GetCheckResultParam param, Callback<CheckResultInfo> callback);

    void cancelCheck(String deviceId, CancelCheckParam param, Callback<CancelCheckResult> callback);

    void startOptimization(String deviceId, StartOptimizationParam param, Callback<StartOptimizationResult> callback);
}
