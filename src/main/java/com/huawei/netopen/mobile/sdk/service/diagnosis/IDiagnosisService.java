/*
 * Declares gateway diagnosis calls in two styles: the deprecated ping and traceroute report every
 * polled status through one callback, while the newer pairs split starting a run from fetching its
 * result.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis;

import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.DiagnosisParam;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.PingResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.TracerouteResult;

/**
 * Ping and traceroute run by the gateway, started and polled through the cloud.
 */
public interface IDiagnosisService
{
    /**
     * Starts a ping and reports each polled status until it completes or fails.
     */
    @Deprecated
    void ping(String deviceId, DiagnosisParam diagnosisParam, Callback<PingResult> callback);

    /**
     * Starts a traceroute and reports each polled status until it completes or fails.
     */
    @Deprecated
    void traceroute(String deviceId, DiagnosisParam diagnosisParam, Callback<TracerouteResult> callback);

    /**
     * Reports only whether the ping started, as startTraceroute does for traces; results come from
     * the matching get method.
     */
    void startPing(String deviceId, DiagnosisParam diagnosisParam, Callback<Boolean> callback);

    /**
     * Results are looked up by device, destination address and WAN name, since the start call
     * returns no task handle.
     */
    void getPingResult(String deviceId, String destIp, String wanName, Callback<PingResult> callback);

    void startTraceroute(String deviceId, DiagnosisParam diagnosisParam, Callback<Boolean> callback);

    void getTracerouteResult(String deviceId, String destIp, String wanName, Callback<TracerouteResult> callback);
}
