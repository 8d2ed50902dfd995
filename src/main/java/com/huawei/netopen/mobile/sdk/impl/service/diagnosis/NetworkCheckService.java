/*
 * Runs gateway network checks and optimizations by forwarding each request to the "gatewayCheck"
 * service of a network management application on a device. Each public operation first checks its
 * inputs and reports errors to the callback before anything is sent. It then builds an
 * ApplicationDoActionParam with an action name and JSON-text parameters and passes it to
 * sendDoActionRequest. That helper calls the shared ApplicationService, unwraps the reply's
 * "result" object, and rejects any status other than "0". Only then does the operation's own
 * callback map the object into its result type. startCheck returns a checkTaskId from the reply,
 * and getCheckResult, cancelCheck and startOptimization each refuse to run without a non-empty
 * checkTaskId in their parameter.
 */
package com.huawei.netopen.mobile.sdk.impl.service.diagnosis;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.impl.service.app.ApplicationService;
import com.huawei.netopen.mobile.sdk.service.app.pojo.ApplicationDoActionParam;
import com.huawei.netopen.mobile.sdk.service.app.pojo.ApplicationDoActionResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.INetworkCheckService;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.CancelCheckParam;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.CancelCheckResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.CheckResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.CheckResultInfo;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.GetCheckResultParam;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.OptimizationInfo;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.OptimizationResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.StartCheckParam;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.StartCheckResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.StartOptimizationParam;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.StartOptimizationResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.SupportedCheckItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gateway network check service, backed by the network management application's "gatewayCheck" service.
 */
public class NetworkCheckService implements INetworkCheckService
{
    /**
     * Log tag shared by every method and anonymous callback in this class; it is the simple class
     * name.
     */
    private static final String logTag = NetworkCheckService.class.getSimpleName();
    
    /**
     * Package-private and created once per service instance; every request goes out through it
     * from sendDoActionRequest.
     */
    ApplicationService applicationService = new ApplicationService();

    @Override
    public void getSupportedCheckItemList(String deviceId, Callback<List<SupportedCheckItem>> callback)
    {
        // An empty device id fails at once with code -5, delivered through the callback rather
        // than thrown, and no request is sent.
        if (StringUtils.isEmpty(deviceId))
        {
            Logger.error(logTag, "getSupportedCheckItemList invalid parameter");
            callback.exception(new ActionException("-5"));
            return;
        }
        
        ApplicationDoActionParam param = new ApplicationDoActionParam();
        param.setApplicationName("com.huawei.smarthome.homenetworkmanagement.NetworkManagementApplication");
        param.setServiceName("gatewayCheck");
        param.setAction("getSupportedCheckItemList");
        // The action takes no arguments, so an empty object is sent and serializes to "{}".
        JSONObject parameter = new JSONObject();
        param.setParameters(parameter.toString());
        Logger.info(logTag, "getSupportedCheckItemList parameters: " + param.getParameters());
        sendDoActionRequest(deviceId, param, new Callback<JSONObject>()
        {
            @Override
            public void handle(JSONObject resultObj)
            {
                List<SupportedCheckItem> supportedCheckItemList = new ArrayList<>();
                // optJSONArray returns null when the key is missing or is not an array; that case
                // yields an empty list, not an error.
                JSONArray jsonCheckArray = resultObj.optJSONArray("supportedCheckItemList");
                if (jsonCheckArray == null)
                {
                    callback.handle(supportedCheckItemList);
                    return;
                }
                
                try
                {
                    // getJSONObject throws when an element is not an object, so a single bad entry
                    // fails the whole call with code -7 and drops the items already parsed.
                    // getCheckResult and startOptimization skip such entries instead.
                    for (int i = 0; i < jsonCheckArray.length(); i++)
                    {
                        SupportedCheckItem item = new SupportedCheckItem(jsonCheckArray.getJSONObject(i));
                        supportedCheckItemList.add(item);
                    }
                }
                catch (JSONException e)
                {
                    Logger.error(logTag, "getSupportedCheckItemList JSON exception ", e);
                    callback.exception(new ActionException("-7"));
                    return;
                }
                
                callback.handle(supportedCheckItemList);
            }

            @Override
            public void exception(ActionException exception)
            {
                Logger.error(logTag, "getSupportedCheckItemList exception ", exception);
                callback.exception(exception);
            }
        });
    }

    @Override
    public void startCheck(String deviceId, StartCheckParam param, Callback<StartCheckResult> callback)
    {
        // Only null-ness of the check item list is tested, so an empty list passes validation and
        // is sent as is.
        if (StringUtils.isEmpty(deviceId) || param == null || param.getCheckItemInfoList() == null)
        {
            Logger.error(logTag, "startCheck invalid parameter");
            callback.exception(new ActionException("-5"));
            return;
        }
        
        ApplicationDoActionParam doActionParam = new ApplicationDoActionParam();
        doActionParam.setApplicationName("com.huawei.smarthome.homenetworkmanagement.NetworkManagementApplication");
        doActionParam.setServiceName("gatewayCheck");
        doActionParam.setAction("startCheck");
        
        doActionParam.setParameters(param.toJSONObject().toString());
        Logger.info(logTag, "startCheck parameters: " + doActionParam.getParameters());
        sendDoActionRequest(deviceId, doActionParam, new Callback<JSONObject>()
        {
            @Override
            public void handle(JSONObject resultObj)
            {
                StartCheckResult startCheckResult = new StartCheckResult();
                // optString gives "" when checkTaskId is absent, so a reply without an id still
                // reports success with an empty task id. Success can be set unconditionally
                // because sendDoActionRequest calls handle only for status "0".
                startCheckResult.setCheckTaskId(resultObj.optString("checkTaskId"));
                startCheckResult.setSuccess(true);
                callback.handle(startCheckResult);
            }

            @Override
            public void exception(ActionException exception)
            {
                Logger.error(logTag, "startCheck exception:", exception);
                callback.exception(exception);
            }
        });
    }

    @Override
    public void getCheckResult(String deviceId, GetCheckResultParam param, Callback<CheckResultInfo> callback)
    {
        // Requires a non-empty checkTaskId; null param, empty device id or empty task id all fail
        // with code -5 before any request.
        if (StringUtils.isEmpty(deviceId) || param == null || StringUtils.isEmpty(param.getCheckTaskId()))
        {
            Logger.error(logTag, "getCheckResult invalid parameter");
            callback.exception(new ActionException("-5"));
            return;
        }
        
        ApplicationDoActionParam doActionParam = new ApplicationDoActionParam();
        doActionParam.setApplicationName("com.huawei.smarthome.homenetworkmanagement.NetworkManagementApplication");
        doActionParam.setServiceName("gatewayCheck");
        doActionParam.setAction("getCheckResult");
        doActionParam.setParameters(param.toJSONObject().toString());
        Logger.info(logTag, "getCheckResult parameters: " + doActionParam.getParameters());
        sendDoActionRequest(deviceId, doActionParam, new Callback<JSONObject>()
        {
            @Override
            public void handle(JSONObject resultObj)
            {
                JSONArray jsonCheckArray = resultObj.optJSONArray("checkResultList");
                List<CheckResult> checkResultList = new ArrayList<>();
                if (jsonCheckArray != null)
                {
                    // Entries that are not JSON objects are skipped silently. For example, [{...},
                    // 5, {...}] yields two CheckResult items.
                    for (int i = 0; i < jsonCheckArray.length(); i++)
                    {
                        if (jsonCheckArray.optJSONObject(i) != null)
                        {
                            CheckResult checkResult = new CheckResult(jsonCheckArray.optJSONObject(i));
                            checkResultList.add(checkResult);
                        }
                    }
                }
                
                // A CheckResultInfo is always delivered, with an empty list when "checkResultList"
                // is missing or not an array.
                CheckResultInfo checkResultInfo = new CheckResultInfo();
                checkResultInfo.setCheckResultList(checkResultList);
                callback.handle(checkResultInfo);
            }

            @Override
            public void exception(ActionException exception)
            {
                Logger.error(logTag, "getCheckResult exception:", exception);
                callback.exception(exception);
            }
        });
    }

    @Override
    public void cancelCheck(String deviceId, CancelCheckParam param, Callback<CancelCheckResult> callback)
    {
        // Uses the same validation as getCheckResult: device id and checkTaskId must both be
        // non-empty.
        if (StringUtils.isEmpty(deviceId) || param == null || StringUtils.isEmpty(param.getCheckTaskId()))
        {
            Logger.error(logTag, "cancelCheck invalid parameter");
            callback.exception(new ActionException("-5"));
            return;
        }
        
        ApplicationDoActionParam doActionParam = new ApplicationDoActionParam();
        doActionParam.setApplicationName("com.huawei.smarthome.homenetworkmanagement.NetworkManagementApplication");
        doActionParam.setServiceName("gatewayCheck");
        doActionParam.setAction("cancelCheck");
        
        doActionParam.setParameters(param.toJSONObject().toString());
        Logger.info(logTag, "cancelCheck parameters: " + doActionParam.getParameters());
        sendDoActionRequest(deviceId, doActionParam, new Callback<JSONObject>()
        {
            @Override
            public void exception(ActionException exception)
            {
                Logger.error(logTag, "cancelCheck exception: ", exception);
                callback.exception(exception);
            }

            @Override
            public void handle(JSONObject obj)
            {
                // The reply's content is ignored; reaching handle already means the gateway
                // returned status "0".
                CancelCheckResult cancelCheckResult = new CancelCheckResult();
                cancelCheckResult.setSuccess(true);
                callback.handle(cancelCheckResult);
            }
        });
    }

    @Override
    public void startOptimization(String deviceId, StartOptimizationParam param,
            Callback<StartOptimizationResult> callback)
    {
        // Validation covers only the device id and task id; the optimization info list is used
        // below without a null test of its own.
        if (StringUtils.isEmpty(deviceId) || param == null || StringUtils.isEmpty(param.getCheckTaskId()))
        {
            Logger.error(logTag, "startOptimization invalid parameter");
            callback.exception(new ActionException("-5"));
            return;
        }

        // Drop entries with an empty or duplicate optimization id
        List<OptimizationInfo> optimizationInfoList = param.getOptimizationInfoList();
        // Holds ids already kept, in order, so later duplicates can be found. contains is a linear
        // scan, so the work grows with the square of the list length.
        List<String> optimizationIdList = new ArrayList<>();
        for (Iterator<OptimizationInfo> iterator = optimizationInfoList.iterator(); iterator.hasNext();)
        {
            OptimizationInfo optimizationInfo = iterator.next();
            
            // The first entry with a given id is kept and later ones are removed through the
            // iterator, which avoids a ConcurrentModificationException. For example, ids ["a", "",
            // "a", "b"] leave entries "a" and "b".
            if (StringUtils.isEmpty(optimizationInfo.getOptimizationId())
                || optimizationIdList.contains(optimizationInfo.getOptimizationId()))
            {
                iterator.remove();
            }
            else
            {
                optimizationIdList.add(optimizationInfo.getOptimizationId());
            }
        }
        
        ApplicationDoActionParam doActionParam = new ApplicationDoActionParam();
        doActionParam.setApplicationName("com.huawei.smarthome.homenetworkmanagement.NetworkManagementApplication");
        doActionParam.setServiceName("gatewayCheck");
        doActionParam.setAction("startOptimization");
        // Serialization happens after the filtering loop, so the request reflects whatever
        // toJSONObject reads from param at this point.
        doActionParam.setParameters(param.toJSONObject().toString());
        
        Logger.info(logTag, "startOptimization parameters: " + doActionParam.getParameters());
        sendDoActionRequest(deviceId, doActionParam, new Callback<JSONObject>()
        {
            @Override
            public void handle(JSONObject resultObj)
            {
                StartOptimizationResult startOptimResult = new StartOptimizationResult();
                List<OptimizationResult> optimizationResultList = new ArrayList<>();
                JSONArray jsonArray = resultObj.optJSONArray("optimizationResultList");
                
                // Parsing is lenient here too: a missing array gives an empty result list, and
                // non-object entries are skipped.
                if (jsonArray != null)
                {
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        if (jsonArray.optJSONObject(i) != null)
                        {
                            OptimizationResult optimResult = new OptimizationResult(jsonArray.optJSONObject(i));
                            optimizationResultList.add(optimResult);
                        }
                    }
                }
                startOptimResult.setOptimizationResultList(optimizationResultList);
                callback.handle(startOptimResult);
            }
            
            @Override
            public void exception(ActionException exception)
            {
                Logger.error(logTag, "startOptimization exception: ", exception);
                callback.exception(exception);
            }
        });
    }

    /**
     * Shared transport for all five operations. It turns the raw doAction reply into the inner
     * "result" JSON object, or into an ActionException, so the per-operation callbacks see only
     * successful payloads.
     */
    private void sendDoActionRequest(String deviceId, ApplicationDoActionParam parameter,
            final Callback<JSONObject> callback)
    {
        applicationService.doAction(deviceId, parameter, new Callback<ApplicationDoActionResult>()
        {
            @Override
            public void exception(ActionException exception)
            {
                // Errors from doAction itself are logged and passed on unchanged, keeping their
                // original code.
                Logger.error(logTag, "exception in doAction", exception);
                callback.exception(exception);
            }
            
            @Override
            public void handle(ApplicationDoActionResult applicationDoActionResult)
            {
                String returnStr = applicationDoActionResult.getResult();
                Logger.info(logTag, "returnStr: " + returnStr);
                
                try
                {
                    // A reply string that is not a JSON object throws JSONException, which becomes
                    // code -6 in the catch below.
                    JSONObject returnObj = new JSONObject(returnStr);
                    
                    // optJSONObject returns null both when "result" is missing and when it is not
                    // an object; both cases fail with code -4.
                    JSONObject resultObj = returnObj.optJSONObject("result");
                    if (resultObj == null)
                    {
                        Logger.error(logTag, "sendDoActionRequest returnStr has not result");
                        callback.exception(new ActionException("-4", "result is empty"));
                        return;
                    }
                    
                    // A status other than "0" means the check failed on the gateway
                    if (!resultObj.optString("status").equals("0"))
                    {
                        Logger.error(logTag, "sendDoActionRequest network check fail status:"
                                + resultObj.optString("status") + " failReason: " + resultObj.optString("failReason"));
                        // optString returns "" for a missing status, and "" is not "0", so a reply
                        // without a status also fails here with code -1 and a possibly empty
                        // failReason message.
                        callback.exception(
                                new ActionException("-1", resultObj.optString("failReason")));
                        return;
                    }
                    
                    // Only the inner "result" object is handed on, not the outer wrapper, which is
                    // why the operations read their keys directly from it.
                    callback.handle(resultObj);
                }
                catch (JSONException e)
                {
                    Logger.error(logTag, "JSON exception in sendDoActionRequest", e);
                    callback.exception(new ActionException("-6"));
                }
            }
        });
    }
}
