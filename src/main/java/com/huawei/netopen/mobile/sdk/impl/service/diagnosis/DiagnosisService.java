/*
 * Runs ping and traceroute diagnostics on a device by posting commands to the transmission URL
 * from RestUtil through the shared RequestQueue. Each reply comes back through processResult,
 * which picks its case by the service number the sending method set. The start and result methods
 * each send one command, while ping and traceroute chain them: they start a run, then poll the
 * matching result method on a Timer. The one timer field is shared by both flows, so starting
 * either cancels any poll still running. Polling also stops when a reply reports an unreachable or
 * complete status or when a poll fails.
 */
package com.huawei.netopen.mobile.sdk.impl.service.diagnosis;

import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.RestUtil;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.BaseService;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.network.Request;
import com.huawei.netopen.mobile.sdk.network.RequestQueue;
import com.huawei.netopen.mobile.sdk.service.diagnosis.IDiagnosisService;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.DiagnosisParam;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.PingResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.PingStatus;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.TraceStatus;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.TracerouteResult;
import com.huawei.netopen.mobile.sdk.wrapper.CmdWrapper;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Diagnosis operation
 */
public class DiagnosisService extends BaseService
        implements IDiagnosisService {
    
    private static final String TAG = DiagnosisService.class.getName();

    /**
     * Timer
     */
    Timer timer;
    
    /**
     * Starts a ping, then polls for its result until the status is final. Every poll answer
     * reaches callback, including REQUEST answers while the test still runs. A failed start goes
     * straight to callback.exception.
     */
    @Override
    @Deprecated
    public void ping(String deviceId, DiagnosisParam diagnosisParam,
            Callback<PingResult> callback) {
        startPing(
                deviceId,
                diagnosisParam,
                new Callback<Boolean>() {

                    @Override
                    public void handle(Boolean isStarted) {
                        // If the start is not confirmed, callback is never called and only a log
                        // line records it.
                        if (isStarted.booleanValue()) {
                            // The previous run's timer is cancelled first so that only one poll
                            // sequence runs. A cancelled java.util.Timer cannot schedule again, so
                            // each run creates a new one.
                            cancelTimer();
                            timer = new Timer();
                            // The first poll runs 5000 ms after the start is accepted, then every
                            // 5000 ms. Polling stops when processResult cancels the timer on
                            // an UNREACH or COMPLETE reply, when a poll fails, or when a new run
                            // starts.
                            timer.schedule(new TimerTask() {
                                
                                @Override
                                public void run() {
                                    // Runs on the Timer's background thread and reads dest and WAN
                                    // name again from the diagnosisParam that was passed to ping.
                                    getPingResult(deviceId,
                                            diagnosisParam.getDest(),
                                            diagnosisParam.getWanName(),
                                            stopOnFailure(callback));
                                }
                            }, 5000, 5000);
                            
                        } else {
                            Logger.info("DiagnosisService", "startPing failed");
                        }
                    }
                    
                    @Override
                    public void exception(ActionException exception) {
                        // Stops any poll left from an earlier run before the start failure is
                        // reported.
                        cancelTimer();
                        callback.exception(exception);
                    }
                    
                });
    }
    
    /**
     * Mirrors ping for traceroute, using the same 5000 ms schedule. Because it uses the same timer
     * field, calling it cancels a ping poll that is still running, and the reverse also holds.
     */
    @Override
    @Deprecated
    public void traceroute(String deviceId, DiagnosisParam diagnosisParam,
            Callback<TracerouteResult> callback) {
        startTraceroute(deviceId,
                diagnosisParam,
                new Callback<Boolean>() {

                    @Override
                    public void handle(Boolean isStarted) {
                        if (isStarted.booleanValue()) {
                            cancelTimer();
                            timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    getTracerouteResult(deviceId,
                                            diagnosisParam.getDest(),
                                            diagnosisParam.getWanName(),
                                            stopOnFailure(callback));
                                }
                            }, 5000, 5000);
                        } else {
                            // As in ping, callback is not called when the start is not confirmed.
                            Logger.info("DiagnosisService", "startPing failed");
                        }
                    }

                    @Override
                    public void exception(ActionException exception) {
                        cancelTimer();
                        callback.exception(exception);
                    }

                });
    }
    
    /**
     * Service numbers 8001 and 8003 are start acknowledgements and always answer TRUE. 8002 and
     * 8004 are result polls. Any other number is ignored, and callback is not called.
     */
    @Override
    public void processResult(Request request, JSONObject jsonObject,
            Callback callback) {
        switch (request.getServiceNumber()) {
            case 8001:
                callback.handle(Boolean.TRUE);
                break;
            case 8002:
                PingResult result = new PingResult();
                // If the status matches none of REQUEST, UNREACH or COMPLETE, the PingResult keeps
                // no status. It is still handed to callback, and the timer keeps polling.
                String pingStatus = JsonUtil.getParameter(jsonObject,
                        "PingStatus");
                // REQUEST means the test is still running. The timer is left alone, so the next
                // poll follows 5000 ms later.
                if (PingStatus.REQUEST.getValue().equals(pingStatus)) {
                    result.setPingStatus(PingStatus.REQUEST);
                } else if (PingStatus.UNREACH.getValue().equals(pingStatus)) {
                    // A final status cancels the timer before callback runs, so no further polls
                    // are scheduled.
                    cancelTimer();
                    result.setPingStatus(PingStatus.UNREACH);
                } else if (PingStatus.COMPLETE.getValue().equals(pingStatus)) {
                    cancelTimer();
                    String value = JsonUtil.getParameter(jsonObject,
                            "PingResult");
                    result.setPingStatus(PingStatus.COMPLETE);
                    // The value is parsed as a decimal int, so "3" gives 3. If it is non-numeric,
                    // Integer.parseInt throws and callback is not reached.
                    result.setResult(Integer.parseInt(value));
                }
                callback.handle(result);
                break;
            case 8003:
                callback.handle(Boolean.TRUE);
                break;
            case 8004:
                TracerouteResult tracerouteResult = new TracerouteResult();
                String traceStatus = JsonUtil.getParameter(jsonObject,
                        "TraceStatus");
                // The status handling matches case 8002. The trace result is stored as the raw
                // string, without parsing.
                if (TraceStatus.REQUEST.getValue().equals(traceStatus)) {
                    tracerouteResult.setTraceStatus(TraceStatus.REQUEST);
                } else if (TraceStatus.UNREACH.getValue().equals(traceStatus)) {
                    cancelTimer();
                    tracerouteResult.setTraceStatus(TraceStatus.UNREACH);
                } else if (TraceStatus.COMPLETE.getValue().equals(traceStatus)) {
                    cancelTimer();
                    String value = JsonUtil.getParameter(jsonObject,
                            "TraceResult");
                    tracerouteResult.setTraceStatus(TraceStatus.COMPLETE);
                    tracerouteResult.setTraceResult(value);
                }
                callback.handle(tracerouteResult);
                break;
            default:
                break;
        }
    }
    
    /**
     * Hands each poll's answer to the caller. A failed poll ends the polling, as a final status
     * does.
     */
    private <T> Callback<T> stopOnFailure(final Callback<T> callback) {
        return new Callback<T>() {
            @Override
            public void handle(T result) {
                callback.handle(result);
            }

            @Override
            public void exception(ActionException exception) {
                // Only a failure stops the timer here. Successful answers leave it running,
                // because processResult decides when a status is final.
                cancelTimer();
                callback.exception(exception);
            }
        };
    }

    /**
     * cancelTimer if Timer is not null
     */
    final void cancelTimer() {
        // The field is not cleared after cancel, so later calls cancel the same Timer again, which
        // java.util.Timer accepts without effect.
        if(null != timer){
        timer.cancel();
        }
    }
    @Override
    public void startPing(String deviceId, DiagnosisParam diagnosisParam,
            Callback<Boolean> callback) {
        // An empty deviceId or a null diagnosisParam is reported as ActionException "-5", and no
        // request is sent. The other fields are not checked.
        if (StringUtils.isEmpty(deviceId) || null == diagnosisParam) {
            callback.exception(new ActionException("-5"));
            return;
        }
        String pro = diagnosisParam.getDest();
        String wanName = diagnosisParam.getWanName();
        // Length and time are ints sent as decimal strings, so 64 becomes "64".
        int pronum = diagnosisParam.getLength();
        int repeat = diagnosisParam.getTime();
        String name = diagnosisParam.getUserName();
        String pass = diagnosisParam.getPassword();
        Request<Boolean> request = new Request<Boolean>();
        request.setMethod(Request.Method.POST);
        request.setCallback(callback);
        request.setService(this);
        // processResult recognizes this reply only by 8001, so this number and its case there must
        // change together.
        request.setServiceNumber(8001);
        // Arguments follow the command name in this order: deviceId, dest, WAN name, length, time,
        // user name, password.
        JSONObject json = CmdWrapper.getCommond("PING_DIAG_REQ",
                deviceId,
                pro,
                wanName,
                String.valueOf(pronum),
                String.valueOf(repeat),
                name,
                pass);
        request.setUrl(RestUtil.transmissionOntUrl());
        request.setBody(json.toString());
        RequestQueue queue = RequestQueue.getInstance();
        queue.add(request);
        // start is called after every add on the shared singleton queue, so each send asks the
        // queue to process.
        queue.start();
        Logger.info(TAG, "[Request]::" + request.getUrl());
    }
    
    @Override
    public void getPingResult(String deviceId, String destIp, String wanName,
            Callback<PingResult> callback) {
        // Unlike startPing, this method checks no arguments. The ping timer calls it with values
        // startPing already accepted, but it may also be called directly.
        Request<PingResult> request = new Request<PingResult>();
        request.setMethod(Request.Method.POST);
        request.setCallback(callback);
        request.setService(this);
        request.setServiceNumber(8002);
        JSONObject json = CmdWrapper.getCommond("GET_PING_RESULT",
                deviceId,
                destIp,
                wanName);
        request.setUrl(RestUtil.transmissionOntUrl());
        request.setBody(json.toString());
        RequestQueue queue = RequestQueue.getInstance();
        queue.add(request);
        queue.start();
        Logger.info(TAG, "[Request]::" + request.getUrl());
    }
    
    @Override
    public void startTraceroute(String deviceId,
            DiagnosisParam diagnosisParam, Callback<Boolean> callback) {
        // The checks and error code are the same as in startPing. Traceroute sends no length or
        // time.
        if (StringUtils.isEmpty(deviceId) || null == diagnosisParam) {
            callback.exception(new ActionException("-5"));
            return;
        }
        String pro = diagnosisParam.getDest();
        String wanName = diagnosisParam.getWanName();
        String name = diagnosisParam.getUserName();
        String pass = diagnosisParam.getPassword();
        Request<Boolean> request = new Request<Boolean>();
        request.setMethod(Request.Method.POST);
        request.setCallback(callback);
        request.setService(this);
        // 8003 sends the reply to the start-acknowledgement case in processResult, which answers
        // TRUE and lets traceroute begin polling.
        request.setServiceNumber(8003);
        JSONObject json = CmdWrapper.getCommond("TRACEROUTE_DIAG_REQ",
                deviceId,
                pro,
                wanName,
                name,
                pass);
        request.setUrl(RestUtil.transmissionOntUrl());
        request.setBody(json.toString());
        RequestQueue queue = RequestQueue.getInstance();
        queue.add(request);
        queue.start();
        Logger.info(TAG, "[Request]::" + request.getUrl());
        
    }
    
    @Override
    public void getTracerouteResult(String deviceId, String destIp,
            String wanName, Callback<TracerouteResult> callback) {
        Request<TracerouteResult> request = new Request<TracerouteResult>();
        request.setMethod(Request.Method.POST);
        request.setCallback(callback);
        request.setService(this);
        // 8004 selects the traceroute status case in processResult, which cancels the shared timer
        // on UNREACH or COMPLETE.
        request.setServiceNumber(8004);
        JSONObject json = CmdWrapper.getCommond("GET_TRACEROUTE_RESULT",
                deviceId,
                destIp,
                wanName);
        request.setUrl(RestUtil.transmissionOntUrl());
        request.setBody(json.toString());
        RequestQueue queue = RequestQueue.getInstance();
        queue.add(request);
        queue.start();
        Logger.info(TAG, "[Request]::" + request.getUrl());
    }
}
