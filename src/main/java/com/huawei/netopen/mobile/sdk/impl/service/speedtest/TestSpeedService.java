/*
 * Runs a speed test against a gateway test server and turns the server's status replies into
 * SpeedTestResult objects. Start commands and status queries are both built with CmdWrapper and
 * posted to the same transmissionOnt endpoint, each tagged with its own service number.
 * processResult receives each response and uses that number to choose between a plain true
 * acknowledgement and a parsed status. httpSpeedTest chains the two steps: it sends the start
 * command and, once that is acknowledged, polls the status query every five seconds on a timer.
 * The timer field is shared by the polling task, its failure path and processResult, which cancels
 * it when a finished status arrives.
 */
package com.huawei.netopen.mobile.sdk.impl.service.speedtest;

import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.BaseService;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.network.Request;
import com.huawei.netopen.mobile.sdk.service.speedtest.ITestSpeedService;
import com.huawei.netopen.mobile.sdk.service.speedtest.pojo.HttpSpeedTestParam;
import com.huawei.netopen.mobile.sdk.service.speedtest.pojo.SpeedTestResult;
import com.huawei.netopen.mobile.sdk.service.speedtest.pojo.SpeedTestStatus;
import com.huawei.netopen.mobile.sdk.wrapper.CmdWrapper;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * The type Test speed service.
 *
 */
public class TestSpeedService extends BaseService implements ITestSpeedService {

    /**
     * Tags the start request, so that processResult answers it with a bare true instead of parsing
     * a status.
     */
    private static final int SERVICE_TEST_SPEED = 9001;

    /**
     * Tags status queries, so that processResult parses their response into a SpeedTestResult.
     */
    private static final int SERVICE_GET_SPEED_TEST_RESULT = 9002;

    /**
     * In milliseconds, used both as the first delay and as the period, so the first query goes out
     * five seconds after the start is acknowledged.
     */
    private static final int TIMER_DELAY = 5000;

    /**
     * Each new poll cancels and replaces this timer. A finished status, a failed query or a failed
     * start also cancels it.
     */
    Timer timer;

    /**
     * Relate the result from service with an interface
     *
     * @param request  the request
     * @param response the response
     * @param callback the callback
     */
    @Override
    public void processResult(Request request, JSONObject response, Callback callback) {
        String state;
        // The service number stored in the request picks how the response is read. An unknown
        // number is ignored and the callback is never called.
        switch (request.getServiceNumber()) {
            case SERVICE_TEST_SPEED:
                // The acknowledgement carries no payload, so any response that reaches this case
                // counts as success.
                callback.handle(true);
                break;

            case SERVICE_GET_SPEED_TEST_RESULT:
                SpeedTestResult bean = new SpeedTestResult();
                state = JsonUtil.getParameter(response, "status");
                // Finished fills every field through fillResult and stops the timer, so no further
                // queries follow this result.
                if (SpeedTestStatus.STAT_TEST_FINISHED.getValue().equals(state)) {
                    bean.setStatus(SpeedTestStatus.STAT_TEST_FINISHED);
                    fillResult(response, bean);
                    if (timer != null) {
                        timer.cancel();
                    }
                } else if (SpeedTestStatus.STAT_PPPOE_DIALING.getValue().equals(state)) {
                    // Dialing carries only the status, and the other fields stay unset.
                    bean.setStatus(SpeedTestStatus.STAT_PPPOE_DIALING);
                } else if (SpeedTestStatus.STAT_SERVER_CONNECTING.getValue().equals(state)) {
                    // Each later phase reads more fields: connecting adds the IP, connected adds
                    // the name, and testing adds the current speed.
                    bean.setStatus(SpeedTestStatus.STAT_SERVER_CONNECTING);
                    String pppoeIP = JsonUtil.getParameter(response, "pppoeIP");
                    bean.setPppoeIp(pppoeIP);
                } else if (SpeedTestStatus.STAT_SERVER_CONNECTED.getValue().equals(state)) {
                    bean.setStatus(SpeedTestStatus.STAT_SERVER_CONNECTED);
                    String pppoeIP = JsonUtil.getParameter(response, "pppoeIP");
                    String pppoeName = JsonUtil.getParameter(response, "pppoeName");
                    bean.setPppoeIp(pppoeIP);
                    bean.setPppoeName(pppoeName);
                } else if (SpeedTestStatus.STAT_SPEED_TESTING.getValue().equals(state)) {
                    bean.setStatus(SpeedTestStatus.STAT_SPEED_TESTING);
                    String pppoeIP = JsonUtil.getParameter(response, "pppoeIP");
                    String pppoeName = JsonUtil.getParameter(response, "pppoeName");
                    String cspeed = JsonUtil.getParameter(response, "cspeed");
                    bean.setPppoeIp(pppoeIP);
                    bean.setPppoeName(pppoeName);
                    bean.setCurrentSpeed(cspeed);
                } else if (SpeedTestStatus.STAT_UPLOAD_TEST_RESULT.getValue().equals(state)) {
                    // Uploading the result fills the full field set, as finished does, but leaves
                    // the timer running, so polling goes on.
                    bean.setStatus(SpeedTestStatus.STAT_UPLOAD_TEST_RESULT);
                    fillResult(response, bean);
                }
                // Reached for every status. For an unrecognised one the bean is delivered with no
                // status set.
                callback.handle(bean);
                break;
            default:
                break;
        }
    }

    @Deprecated
    @Override
    public void httpSpeedTest(final String testServerId, HttpSpeedTestParam param, final Callback<SpeedTestResult> callback) {
        // Both checks run again in sendStartSpeedTest. Failing here reports code -5 before
        // anything is sent.
        if (StringUtils.isEmpty(testServerId)) {
            callback.exception(new ActionException("-5"));
            return;
        }
        if (param == null) {
            callback.exception(new ActionException("-5"));
            return;
        }
        // This callback receives the Boolean that processResult hands over in its
        // SERVICE_TEST_SPEED case.
        sendStartSpeedTest(testServerId, param, new Callback() {
            @Override
            public void handle(Object bean) {
                // Polling starts only after the start is acknowledged. Each timer tick sends a
                // result query whose outcome goes to the caller's callback. A failed query ends
                // the polling.
                if ((Boolean) bean) {
                    if (timer != null) {
                        // Stops a poll left from an earlier call, so only one timer sends queries
                        // at a time.
                        timer.cancel();
                    }
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Each tick sends one query, and its parsed result arrives here
                            // through processResult.
                            querySpeedTestResult(testServerId, new Callback<SpeedTestResult>() {
                                @Override
                                public void handle(SpeedTestResult result) {
                                    callback.handle(result);
                                }

                                @Override
                                public void exception(ActionException e) {
                                    if (timer != null) {
                                        timer.cancel();
                                    }
                                    callback.exception(e);
                                }
                            });
                        }
                    }, TIMER_DELAY, TIMER_DELAY);
                } else {
                    // A false acknowledgement is only logged, and the caller's callback hears
                    // nothing.
                    Logger.info("TestSpeedService", "startSpeedTest failed");
                }
            }

            @Override
            public void exception(ActionException e) {
                // A failed start also stops any earlier poll before the error is passed on.
                if (timer != null) {
                    timer.cancel();
                }
                callback.exception(e);
            }
        });
    }

    /**
     * Reads the full field set by its lowercase JSON keys and copies each value onto the bean.
     */
    private static void fillResult(JSONObject jsObj, SpeedTestResult bean) {
        String failCode = JsonUtil.getParameter(jsObj, "failcode");
        String pppoeIP = JsonUtil.getParameter(jsObj, "pppoeIP");
        String pppoeName = JsonUtil.getParameter(jsObj, "pppoeName");
        String cspeed = JsonUtil.getParameter(jsObj, "cspeed");
        String aspeed = JsonUtil.getParameter(jsObj, "aspeed");
        String bspeed = JsonUtil.getParameter(jsObj, "bspeed");
        String maxspeed = JsonUtil.getParameter(jsObj, "maxspeed");
        String starttime = JsonUtil.getParameter(jsObj, "starttime");
        String endtime = JsonUtil.getParameter(jsObj, "endtime");
        String totalsize = JsonUtil.getParameter(jsObj, "totalsize");
        String backgroundsize = JsonUtil.getParameter(jsObj, "backgroundsize");

        bean.setFailCode(failCode);
        bean.setPppoeIp(pppoeIP);
        bean.setPppoeName(pppoeName);
        bean.setCurrentSpeed(cspeed);
        bean.setAverageSpeed(aspeed);
        bean.setBargainSpeed(bspeed);
        bean.setMaxSpeed(maxspeed);
        bean.setStartTime(starttime);
        bean.setEndTime(endtime);
        bean.setTotalSize(totalsize);
        bean.setBackgroundSize(backgroundsize);
    }

    /**
     * 测试指定speed test server的速率
     *
     * @param testServerId 【参数】 speed test server ID
     * @param param        【参数】 测速请求对象
     * @param callback     【回调】 测试结果
     */
    @Deprecated
    @Override
    public void startSpeedTest(String testServerId, HttpSpeedTestParam param, Callback<Boolean> callback) {
        // Only sends the start command. No polling starts, so the caller must query results
        // itself.
        sendStartSpeedTest(testServerId, param, callback);
    }

    private void sendStartSpeedTest(String testServerId, HttpSpeedTestParam param, Callback<Boolean> callback) {
        if (StringUtils.isEmpty(testServerId)) {
            callback.exception(new ActionException("-5"));
            return;
        }
        if (param == null) {
            callback.exception(new ActionException("-5"));
            return;
        }

        // The arguments are the server ID, the three URLs from param and the mode's value. A null
        // mode would throw here.
        JSONObject cmd = CmdWrapper.getCommond("HTTP_SPEED_TEST_OVER_TESTSERVER", testServerId, param.getTestURL(), param.getReportURL(),
                param.getDownloadURL(), param.getMode().getValue());
        // The status queries use the same endpoint, so only the service number tells the two kinds
        // of response apart.
        Request<Boolean> request = new Request<Boolean>(this, SERVICE_TEST_SPEED, Request.Method.POST,
                "rest/maintainapp/1.0/smarthome/smartgateway/transmissionOnt", cmd, callback);
        sendRequest(request);
    }

    @Deprecated
    @Override
    public void getSpeedTestResult(String testServerId, Callback<SpeedTestResult> callback) {
        // Sends a single query without a timer, and its result is delivered once through
        // processResult.
        querySpeedTestResult(testServerId, callback);
    }

    private void querySpeedTestResult(String testServerId, Callback<SpeedTestResult> callback) {
        // The query takes only the server ID, and no check is made on it here.
        JSONObject cmd = CmdWrapper.getCommond("QUERY_SPEEDTEST_STAT_OVER_TESTSERVER", testServerId);

        Request<SpeedTestResult> request = new Request<SpeedTestResult>(this, SERVICE_GET_SPEED_TEST_RESULT, Request.Method.POST,
                "rest/maintainapp/1.0/smarthome/smartgateway/transmissionOnt", cmd, callback);
        sendRequest(request);
    }
}
