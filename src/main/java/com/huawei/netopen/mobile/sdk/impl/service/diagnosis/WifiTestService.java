/*
 * Runs Wi-Fi quality tests and manages their results: numbered test transactions, per-point
 * measurements scored from connection info, scan results, ping, HTTP and FTP probes, combined
 * evaluations per transaction, copies of those evaluations in the cloud, floor plans and named
 * rooms. Most public methods check their arguments and then hand a static nested Runnable to
 * ThreadUtils.execute. That runnable reads the settings JSON kept in shared preferences, works
 * through the DAO classes and answers through the caller's Callback. Cloud calls go out through
 * sendRequest or RequestQueue, and their responses come back through processResult, which picks a
 * parser by the request's service number. A point test and its asynchronous HTTP download share
 * two static completion flags, so that synchResult stores the result only after both sides have
 * finished.
 */
package com.huawei.netopen.mobile.sdk.impl.service.diagnosis;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.RestUtil;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.common.util.ThreadUtils;
import com.huawei.netopen.common.util.WifiUtil;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.BaseService;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.impl.service.diagnosis.dao.impl.EvaluationResultDaoImpl;
import com.huawei.netopen.mobile.sdk.impl.service.diagnosis.dao.impl.RoomManagerDaoImpl;
import com.huawei.netopen.mobile.sdk.impl.service.diagnosis.dao.impl.SingleTestResultDaoImpl;
import com.huawei.netopen.mobile.sdk.impl.service.diagnosis.dao.impl.UserTxDaoImpl;
import com.huawei.netopen.mobile.sdk.network.Request;
import com.huawei.netopen.mobile.sdk.network.RequestQueue;
import com.huawei.netopen.mobile.sdk.service.diagnosis.IWifiTestService;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.ComprehensiveEvaluationCompareResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.ComprehensiveEvaluationResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.ComprehensiveEvaluationUserInfo;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.CreateWifiTestRoomParam;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.CreateWifiTestRoomResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.DeleteWifiTestRoomParam;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.DeleteWifiTestRoomResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.FtpDownloadResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.FtpDownloadSetting;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.HttpDownloadResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.HttpDownloadSetting;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.HttpGetResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.HttpGetSetting;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.ModifyWifiTestRoomParam;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.ModifyWifiTestRoomResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.NativeNeighborInterferenceSourceInfo;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.NativeWifiInfo;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.ProgressStatus;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.SetTestFloorPlanResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.SetWifiTestSettingResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.SingleFrequencyBandEvaluationResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.SinglePointTestParam;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.SinglePointTestResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.SinglePointTestSetting;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.TestItemName;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.TestItemResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestBandwidthSetting;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestCity;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestCitySetting;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestFloorPlan;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestGroup;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestPingResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestPingSetting;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestProvince;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestRoom;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestSetting;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestUserSetting;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WifiBroadbandAccount;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WifiEstimateTransaction;
import com.huawei.netopen.mobile.sdk.wrapper.CommonWrapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each nested Runnable is a static class that keeps its inputs in fields, so it holds no hidden
 * reference to the service. The two cloud runnables get the service passed in explicitly so they
 * can call sendRequest.
 */
public class WifiTestService extends BaseService implements IWifiTestService
{
    /**
     * Used as the log tag in every Logger call made by this class and its nested runnables.
     */
    static final String CLASS_NAME = "com.huawei.netopen.mobile.sdk.impl.service.diagnosis.WifiTestService";
    
    /**
     * Prefix of the preference key that holds one transaction's floor plan. The transaction id is
     * appended directly, so txId 7 is stored under wifi_test_floor_plan7.
     */
    private static final String WIFI_TEST_FLOOR_PLAN = "wifi_test_floor_plan";
    
    // A single point result is only saved once both the HTTP download and the other test items have finished
    private static boolean finishTestDownload = true;
    
    /**
     * Set once the synchronous part of a point test has finished, and cleared again by synchResult
     * after a save. It starts false, so synchResult stores nothing until a point test sets it.
     * Both flags are static, which means every service instance and every point test running at
     * the same time share them.
     */
    private static boolean finishTestSinglePoint;
    
    /**
     * Allocates the next transaction id and, when settings name a user, links that id to the user.
     * The callback receives a transaction that carries only the new id.
     */
    private static final class BeginNewTestRunnable implements Runnable
    {
        private Callback<WifiEstimateTransaction> callback;
        
        public BeginNewTestRunnable(final Callback<WifiEstimateTransaction> callback)
        {
            this.callback = callback;
        }
        
        @Override
        public final void run()
        {
            // The counter lives in the preference "TxId" with a default of 0, so the first
            // transaction gets 1, then 2, and so on. The new value is written back before the
            // callback runs, so the next call continues from it.
            int txId = BaseSharedPreferences.getInt("TxId", 0) + 1;
            WifiEstimateTransaction wifiEstimateTransaction = new WifiEstimateTransaction();
            wifiEstimateTransaction.setTxId(txId);
            BaseSharedPreferences.setInt("TxId", txId);
            
            WiFiTestSetting wifiTestSetting = loadWifiTestSetting();
            // The user-to-transaction link is written only when a user id is configured.
            // getLastTxId depends on this link when it looks up that user's latest transaction.
            if (!StringUtils.isEmpty(wifiTestSetting.getUserSetting().getUserId()))
            {
                UserTxDaoImpl userTxDaoImpl = new UserTxDaoImpl(MobileSDKInitalCache.getInstance().getCtx());
                userTxDaoImpl.insert(wifiTestSetting.getUserSetting().getUserId(), txId);
            } 
            callback.handle(wifiEstimateTransaction);
        }
    }
    
    @Override
    public void beginNewTest(final Callback<WifiEstimateTransaction> callback)
    {
        // Only hands the work to ThreadUtils.execute. The id is allocated and the callback fires
        // from inside the runnable.
        ThreadUtils.execute(new BeginNewTestRunnable(callback));
    }
    
    /**
     * Packs two evaluations into a compare result without computing anything from them. Either one
     * may be null, because compareEvaluationResult does not check them.
     */
    private static final class CompareEvaluationRunnable implements Runnable
    {
        private ComprehensiveEvaluationResult first;
        
        private ComprehensiveEvaluationResult second;
        
        private Callback<ComprehensiveEvaluationCompareResult> callback;
        
        public CompareEvaluationRunnable(final ComprehensiveEvaluationResult first, 
                final ComprehensiveEvaluationResult second, final Callback<ComprehensiveEvaluationCompareResult> callback)
        {
            this.first = first;
            this.second = second;
            this.callback = callback;
        }
        
        @Override
        public final void run()
        {
            ComprehensiveEvaluationCompareResult comprehensiveEvaluationCompareResult = 
                    new ComprehensiveEvaluationCompareResult();
            comprehensiveEvaluationCompareResult.setFirst(first);
            comprehensiveEvaluationCompareResult.setSecond(second);
            callback.handle(comprehensiveEvaluationCompareResult);
        }
    }
    
    /**
     * Combines every point result stored for one transaction into a before and an after
     * evaluation, stores the combination as one evaluation row, and returns it with its row id and
     * floor plan attached.
     */
    private static final class ComprehensiveEvaluationRunnable implements Runnable
    {
        private WifiEstimateTransaction wifiEstimateTransaction;
        
        private ComprehensiveEvaluationUserInfo comprehensiveEvaluationUserInfo;
        
        private Callback<ComprehensiveEvaluationResult> callback;
        
        public ComprehensiveEvaluationRunnable(final WifiEstimateTransaction wifiEstimateTransaction, 
                final ComprehensiveEvaluationUserInfo comprehensiveEvaluationUserInfo,
                final Callback<ComprehensiveEvaluationResult> callback)
        {
            this.wifiEstimateTransaction = wifiEstimateTransaction;
            this.comprehensiveEvaluationUserInfo = comprehensiveEvaluationUserInfo;
            this.callback = callback;
        }
        
        @Override
        public final void run()
        {
            Logger.info(CLASS_NAME, "comprehensiveEvaluationByAllPoint wifiEstimateTransaction.getTxId() = "
                    + wifiEstimateTransaction.getTxId());
            // Without init the DAOs would have no context to open, so this check fails with "-9"
            // before any other step runs.
            if (!MobileSDKInitalCache.hasCalledInitMethod())
            {
                callback.exception(new ActionException("-9"));
                return;
            }
            
            WiFiTestSetting wifiTestSetting = loadWifiTestSetting();
            // The user check applies only when settings name a user. With no user configured, any
            // caller id is accepted. With a user configured, a different caller id, including a
            // null one, fails with "999".
            if (!StringUtils.isEmpty(wifiTestSetting.getUserSetting().getUserId())
                    && !wifiTestSetting.getUserSetting().getUserId().equals(comprehensiveEvaluationUserInfo.getUserId()))
            {
                Logger.error(CLASS_NAME,
                        "ComprehensiveEvaluationByAllPointRunnable " + " userId in params not consistent with userId"
                                + " in wifiTestSetting");
                callback.exception(new ActionException("999", 
                        " userId in params not consistent with userId in wifiTestSetting"));
                return;
            }
            int txId = wifiEstimateTransaction.getTxId();
            // A transaction id of -99999 makes the runnable use the id returned by getLastTxId.
            // For example, a configured user whose latest linked transaction is 12 gets the
            // results of transaction 12 evaluated.
            if (txId == -99999)
            {
                txId = getLastTxId();
                Logger.info(CLASS_NAME, "ComprehensiveEvaluationByAllPointRunnable " + "getLastTxId " + txId);
            }
            ComprehensiveEvaluationResult comprehensiveEvaluationResult = new ComprehensiveEvaluationResult();
            comprehensiveEvaluationResult.setUserInfo(comprehensiveEvaluationUserInfo);
            
            // The Wi-Fi check comes after the id is resolved. When no user is configured, the
            // getLastTxId fallback needs the current connection to look up results by access
            // point.
            if (!WifiTestUtil.checkWiFiStatusIsOpen())
            {
                Logger.error(CLASS_NAME, "ComprehensiveEvaluationByAllPointRunnable Wi-Fi not opened ");
                callback.exception(new ActionException("999", " Wi-Fi not opened "));
                return;
            }
            
            SingleTestResultDaoImpl singleTestResultDaoImpl =
                    new SingleTestResultDaoImpl(MobileSDKInitalCache.getInstance().getCtx());
            // An empty list is only logged. Both groups are then scored from empty lists, and the
            // evaluation is still stored and returned.
            List<SinglePointTestResult> testList = singleTestResultDaoImpl.query(txId);
            if (testList.size() == 0)
            {
                Logger.info(CLASS_NAME, "ComprehensiveEvaluationByAllPointRunnable testList is null");
            }
            List<SinglePointTestResult> doneBeforelist = new ArrayList<SinglePointTestResult>();
            List<SinglePointTestResult> doneAfterlist = new ArrayList<SinglePointTestResult>();
            // Results are split on equality with DONE_BEFORE alone. Any other group, including a
            // null one, goes into the after list.
            for (SinglePointTestResult singlePointTestResult: testList)
            {
                if (WiFiTestGroup.DONE_BEFORE == singlePointTestResult.getGroup())
                {
                    doneBeforelist.add(singlePointTestResult);
                }
                else
                {
                    doneAfterlist.add(singlePointTestResult);
                }
            }
            Map<WiFiTestGroup, SingleFrequencyBandEvaluationResult> evaluationResultList 
                = new HashMap<WiFiTestGroup,SingleFrequencyBandEvaluationResult>();
            // Both groups are scored against the same contracted downstream bandwidth from
            // settings. If bandwidth was never configured, the value is whatever
            // WiFiTestBandwidthSetting holds by default.
            SingleFrequencyBandEvaluationResult doneBeforeEvaluationResult = 
                    WifiTestUtil.getEvaluationResult(wifiTestSetting.getBandwidthSetting().getBandwidthDown(),
                            doneBeforelist);
            evaluationResultList.put(WiFiTestGroup.DONE_BEFORE, doneBeforeEvaluationResult);
            SingleFrequencyBandEvaluationResult doneAfterEvaluationResult = 
                    WifiTestUtil.getEvaluationResult(wifiTestSetting.getBandwidthSetting().getBandwidthDown(),
                            doneAfterlist);
            evaluationResultList.put(WiFiTestGroup.DONE_AFTER, doneAfterEvaluationResult);
            comprehensiveEvaluationResult.setEvaluationResultList(evaluationResultList);
            
            EvaluationResultDaoImpl evaluationResultDaoImpl = 
                    new EvaluationResultDaoImpl(MobileSDKInitalCache.getInstance().getCtx());
            // The DAO returns the new row id, or -1 on failure. The -1 case ends with a "999"
            // error, and the caller gets no partial result.
            long id = evaluationResultDaoImpl.insert(comprehensiveEvaluationResult);
            if (-1 == id)
            {
                Logger.error(CLASS_NAME,
                        "ComprehensiveEvaluationByAllPointRunnable " 
                 + "insert comprehensiveEvaluationResult return -1");
                callback.exception(new ActionException("999", " invoke comprehensiveEvaluationByAllPoint failed"));
                return;
            }
            // A new transaction that carries the resolved id is built, so the floor plan lookup
            // follows the -99999 fallback instead of the caller's original id.
            WifiEstimateTransaction resolvedTransaction = new WifiEstimateTransaction();
            resolvedTransaction.setTxId(txId);
            // The floor plan and row id are set after the insert, on the object handed to the
            // callback.
            comprehensiveEvaluationResult.setFloorPlanInfo(WifiTestService.getTestFloorPlanByTxId(resolvedTransaction));
            comprehensiveEvaluationResult.setId(id);
            Logger.info(CLASS_NAME,
                    "ComprehensiveEvaluationByAllPointRunnable " + "comprehensiveEvaluationResult: " 
                            + comprehensiveEvaluationResult.toJSONObject().toString());
            callback.handle(comprehensiveEvaluationResult);
        }
    }
    
    /**
     * Reads every point result stored for the transaction's id and passes the DAO's list on
     * unchanged. Unlike the test and evaluation runnables, it makes no init or Wi-Fi check.
     */
    private static final class GetSinglePointResultListRunnable implements Runnable
    {
        private WifiEstimateTransaction transaction;
        
        private Callback<List<SinglePointTestResult>> callback;
        
        public GetSinglePointResultListRunnable(final WifiEstimateTransaction transaction,
                final Callback<List<SinglePointTestResult>> callback)
        {
            this.transaction = transaction;
            this.callback = callback;
        }
        
        @Override
        public final void run()
        {
            SingleTestResultDaoImpl singleTestResultDaoImpl = 
                    new SingleTestResultDaoImpl(MobileSDKInitalCache.getInstance().getCtx());
            List<SinglePointTestResult> testList = singleTestResultDaoImpl.query(transaction.getTxId());
            callback.handle(testList);
            return;
        }
    }
    
    /**
     * Measures one test point and reports it through the callback several times: progress
     * snapshots from a timer, then a final result that synchResult stores under the transaction.
     * The HTTP download runs asynchronously and the other items run on this thread, so the point
     * is saved only when both have finished.
     */
    private static final class StartTestAtPointRunnable implements Runnable
    {
        private WifiEstimateTransaction transaction;
        
        private SinglePointTestParam param;
        
        private Callback<SinglePointTestResult> callback;
        
        public StartTestAtPointRunnable(final WifiEstimateTransaction transaction, final SinglePointTestParam param,
                final Callback<SinglePointTestResult> callback)
        {
            this.transaction = transaction;
            this.param = param;
            this.callback = callback;
        }
        
        @Override
        public final void run()
        {
            // Every later step needs the init context for WifiUtil and the DAOs, so missing init
            // fails with "-9" at once.
            if (!MobileSDKInitalCache.hasCalledInitMethod())
            {
                callback.exception(new ActionException("-9"));
                return;
            }
            
            Logger.info(CLASS_NAME,
                    "StartTestAtPointRunnable wifiEstimateTransaction = " + transaction.getTxId());
            
            final SinglePointTestResult result = new SinglePointTestResult();
            final Map<String, TestItemResult> testItemResult = new HashMap<String, TestItemResult>();
            final List<String> suggestHTMLList = new ArrayList<String>();
            
            // The result starts as PROCESSING at 0, so the first timer tick, which fires right
            // away, reports from a known state.
            result.setTestPosition(param.singleTestPoint);
            result.setProgressStatus(ProgressStatus.PROCESSING);
            result.setProgress(0);
            
            final SinglePointTestSetting singlePointTestSetting = param.getSinglePointTestSetting();
            if (singlePointTestSetting == null)
            {
                Logger.error(CLASS_NAME, "StartTestAtPointRunnable SinglePointTestSetting not setting");
                callback.exception(new ActionException("999", "SinglePointTestSetting not setting"));
                return;
            }
            // The test is rejected only when all eight item flags are off. If only ping is on but
            // no ping address is configured, this check passes, and ping is then left out by the
            // checks below.
            if (!(singlePointTestSetting.isWifiInfo() || singlePointTestSetting.isNeighborInterference()
                    || singlePointTestSetting.isSameFrequency() || singlePointTestSetting.isAdjacentFrequency())) 
            {
                if (!(singlePointTestSetting.isPingDetect() || singlePointTestSetting.isHttpGetDetect() 
                        || singlePointTestSetting.isHttpDownloadDetect() || singlePointTestSetting.isFtpDownloadDetect()))
                {
                    Logger.error(CLASS_NAME, "StartTestAtPointRunnable all test items are set false");
                    callback.exception(new ActionException("-5", "all test items are set false"));
                    return;
                }
            }
            // With Wi-Fi off, every TestItemName gets an empty TestItemResult. The point is stored
            // at once with those default scores, an empty BSSID and no timer.
            if (!WifiTestUtil.checkWiFiStatusIsOpen())
            {
                for (int i = 0; i < TestItemName.values().length; i++)
                {
                    testItemResult.put(TestItemName.values()[i].name(), new TestItemResult());
                }
                result.setGroup(param.group);
                result.setTestItemResult(testItemResult);
                result.setTestDate(new Date());
                result.setSuggestHTMLList(suggestHTMLList);
                int score = 0;
                int total = 0;
                for (TestItemResult testItem: testItemResult.values())
                {
                    score += testItem.getScore();
                    total += testItem.getTotal();
                }
                // The total is an integer percentage of earned over possible points. A score of 30
                // out of 45 gives 3000 / 45 = 66, and a total of 0 gives 0 instead of dividing by
                // zero.
                int totalScore = total > 0 ? score * 100 / total : 0;
                result.setTotalScore(totalScore);
                
                result.setProgressStatus(ProgressStatus.SUCCESSED);
                result.setProgress(100);
                // Both flags are set here so that synchResult saves right away. No timer exists on
                // this path, so null is passed.
                finishTestDownload = true;
                finishTestSinglePoint = true;
                synchResult(transaction, "", result, callback, null);
                return;
            }
            WifiUtil wifiUtil = new WifiUtil(MobileSDKInitalCache.getInstance().getCtx());
            final WifiManager wifiManager = wifiUtil.getmWifiManager();
            // The test needs a connection with a BSSID. The BSSID picks out the connected access
            // point among the scan results for the neighbor analysis.
            final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo == null)
            {
                Logger.error(CLASS_NAME, "StartTestAtPointRunnable "
                        + "wifiInfo is null");
                callback.exception(new ActionException("999", " invoke wifiManager.getConnectionInfo() failed"));
                return;
            }
            final String bssid = wifiInfo.getBSSID();
            if (StringUtils.isEmpty(bssid))
            {
                Logger.error(CLASS_NAME, "StartTestAtPointRunnable " 
                        + "wifiInfo.getBSSID() is null");
                callback.exception(new ActionException("999", " invoke wifiManager.getConnectionInfo().getBSSID() failed"));
                return;
            }
            
            // Progress weights are: Wi-Fi info 4, ping 5, HTTP GET 1, HTTP download 15, FTP 5. A
            // probe counts only when it is enabled and its target is configured. Wi-Fi info plus
            // ping plus HTTP download gives 4 + 5 + 15 = 24.
            int totalWeight = 0;
            if (singlePointTestSetting.isWifiInfo())
            {
                totalWeight += 4;
            }
            // Settings are loaded once here. A probe whose address or URL is null is treated as
            // off for weighting, running and scoring.
            final WiFiTestSetting wifiTestSetting = loadWifiTestSetting();
            boolean pingSettingExist = false;
            if (singlePointTestSetting.isPingDetect())
            {
                if (wifiTestSetting.getPingSetting() != null && wifiTestSetting.getPingSetting().getAddress() != null)
                {
                    pingSettingExist = true;
                }
            }
            boolean httpGetSettingExist = false;
            if (singlePointTestSetting.isHttpGetDetect())
            {
                if (wifiTestSetting.getHttpGetSetting() != null && wifiTestSetting.getHttpGetSetting().getUrl() != null)
                {
                    httpGetSettingExist = true;
                }
            }
            
            boolean httpDownloadSettingExist = false;
            if (singlePointTestSetting.isHttpDownloadDetect())
            {
                if (wifiTestSetting.getHttpDownloadSetting() != null
                        && wifiTestSetting.getHttpDownloadSetting().getUrl() != null)
                {
                    httpDownloadSettingExist = true;
                }
            }
            
            boolean ftpSettingExist = false;
            if (singlePointTestSetting.isFtpDownloadDetect())
            {
                if (wifiTestSetting.getFtpDownloadSetting() != null
                        && wifiTestSetting.getFtpDownloadSetting().getUrl() != null)
                {
                    ftpSettingExist = true;
                }
            }
            Logger.info(CLASS_NAME, "pingSettingExist " + pingSettingExist + " httpGetSettingExist "
                    + httpGetSettingExist + " httpDownloadSettingExist " + httpDownloadSettingExist
                    + " ftpSettingExist " + ftpSettingExist);
            if (pingSettingExist)
            {
                totalWeight += 5;
            }
            if (httpGetSettingExist)
            {
                totalWeight += 1;
            }
            if (httpDownloadSettingExist)
            {
                totalWeight += 15;
            }
            if (ftpSettingExist)
            {
                totalWeight += 5;
            }
            Logger.info(CLASS_NAME, "totalWeight = " + totalWeight);
            result.setTotalProgressWeight(totalWeight);
            
            // The timer fires at once and then every 2000 ms on its own thread. Each tick advances
            // progress and sends a snapshot through the same callback. Once progress reaches 95
            // the timer cancels itself, and synchResult also cancels it after a successful save.
            // Ticks read the same result object and item map that this runnable and the download
            // callback are filling.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    Logger.info(CLASS_NAME, "progress = " + result.getProgress());
                    if (result.getProgress() < 95)
                    {
                        result.setProgressStatus(ProgressStatus.PROCESSING);
                        result.plusProgress();
                        result.setGroup(param.group);
                        result.setTestItemResult(testItemResult);
                        result.setTestDate(new Date());
                        result.setSuggestHTMLList(suggestHTMLList);
                        int score = 0;
                        int total = 0;
                        for (TestItemResult testItem: testItemResult.values())
                        {
                            score += testItem.getScore();
                            total += testItem.getTotal();
                        }
                        int totalScore = total > 0 ? score * 100 / total : 0;
                        result.setTotalScore(totalScore);
                        callback.handle(result);
                    }
                    else
                    {
                        timer.cancel();
                    }
                }
            }, 0, 2000);
            
            // When the scan result list is null, a FAILED result at 100 is sent to the callback,
            // but it is not stored and the completion flags are left unchanged.
            final List<ScanResult> listScanResult = wifiManager.getScanResults();
            if (listScanResult == null)
            {
                result.setProgressStatus(ProgressStatus.FAILED);
                result.setProgress(100);
                Logger.info(CLASS_NAME, "listScanResult null,SinglePointTest failed");
                result.setGroup(param.group);
                result.setTestItemResult(testItemResult);
                result.setTestDate(new Date());
                result.setSuggestHTMLList(suggestHTMLList);
                int score = 0;
                int total = 0;
                for (TestItemResult testItem: testItemResult.values())
                {
                    score += testItem.getScore();
                    total += testItem.getTotal();
                }
                int totalScore = total > 0 ? score * 100 / total : 0;
                result.setTotalScore(totalScore);
                callback.handle(result);
                return;
            }
            // An empty scan list is only logged. The neighbor analysis then runs on no networks.
            if (listScanResult.isEmpty())
            {
                Logger.info(CLASS_NAME, "StartTestAtPointRunnable listScanResult is empty");
            }
            // Every scan result is joined into one log line so the raw scan can be traced next to
            // the scores.
            final StringBuilder stringBuilder = new StringBuilder();
            for (ScanResult scanResult: listScanResult)
            {
                stringBuilder.append(scanResult.toString());
            }
            Logger.info(CLASS_NAME, "listScanResult: " + stringBuilder.toString());
            
            // The neighbor percentage is scaled to 15 points: 73 percent gives 73 * 15 / 100 = 10.
            // The interference source list is cleared before it is attached, so the result keeps
            // only the summary fields.
            if (singlePointTestSetting.isNeighborInterference())
            {
                final NativeNeighborInterferenceSourceInfo neighborInfo = WifiTestUtil.getNativeNeighborInfo(bssid,
                        listScanResult);
                final TestItemResult testItemResultNI = new TestItemResult();
                testItemResultNI.setTotal(15);
                int percent = WifiTestUtil.calculateWifiNeighborInterference(neighborInfo);
                testItemResultNI.setScore(percent * 15 / 100);
                testItemResult.put(TestItemName.NEIGHBORINTERFERENCE.name(), testItemResultNI);
                neighborInfo.setNeighborInterferenceSourceList(null);
                result.setNeighborInterferenceSourceInfo(neighborInfo);
            }
            
            // Missing native Wi-Fi info fails with "999" and nothing is stored. Its BSSID is also
            // the key that synchResult saves under.
            final NativeWifiInfo nativeWifiInfo = WifiTestUtil.getWifiInfo();
            if (nativeWifiInfo == null)
            {
                Logger.error(CLASS_NAME, "StartTestAtPointRunnable "
                        + "nativeWifiInfo is null");
                callback.exception(new ActionException("999", " invoke wifiManager.getConnectionInfo() failed"));
                return;
            }
            
            // Kept as a final local so that the asynchronous download callback can score against
            // the same contracted bandwidth later.
            final int contractBandwidth = wifiTestSetting.getBandwidthSetting().getBandwidthDown();
            Logger.info(CLASS_NAME, "contractBandwidth: " + contractBandwidth);
            
            // Four items come from the connection info: link speed, signal strength quality,
            // protocol version and security method. Each is stored under its TestItemName.
            if (singlePointTestSetting.isWifiInfo())
            {
                final int linkSpeed = nativeWifiInfo.getLinkedSpeed();
                final TestItemResult linkSpeedTestItemResult = WifiTestUtil.calculateLinkSpeed(linkSpeed);
                testItemResult.put(TestItemName.LINKED_SPEED.name(), linkSpeedTestItemResult);
                final TestItemResult wifiStrengthTestItemResult 
                    = WifiTestUtil.calculateSignalStrengthScore(nativeWifiInfo.getSignalStrengthQuality());
                testItemResult.put(TestItemName.SIGNAL_STRENGTH.name(), wifiStrengthTestItemResult);
                
                final TestItemResult p802_11TestItemResult = WifiTestUtil.calculateProtocolVersionScore(nativeWifiInfo);
                testItemResult.put(TestItemName.P802_11.name(), p802_11TestItemResult);
                final TestItemResult securityTestItemResult = WifiTestUtil.calculateWifiSecurityScore(nativeWifiInfo
                        .getWifiSecurityMethod());
                testItemResult.put(TestItemName.WIFI_SECURITY.name(), securityTestItemResult);
                result.setWifiInfo(nativeWifiInfo);
            }
            
            // ping
            if (pingSettingExist)
            {
                WiFiTestPingResult pingResult = null;
                if (pingSettingExist)
                {
                    // pingResult stays null unless a positive TTL is parsed from the ping output.
                    // In that case calculatePingScore receives null and decides the score for a
                    // failed ping.
                    final String pingTestResult = PingTestUtil.getPingTestResult(wifiTestSetting.getPingSetting()
                            .getAddress());
                    final int pingTTL = PingTestUtil.getPingTTL(pingTestResult);
                    if (pingTTL > 0)
                    {
                        pingResult = new WiFiTestPingResult();
                        final long shortest = PingTestUtil.getPingTimeout(pingTestResult);
                        pingResult.setNetworkTimeout(shortest);
                        final int loss = PingTestUtil.getPingPacketLossProbability(pingTestResult);
                        pingResult.setPacketLossProbability(loss);
                        pingResult.setTtl(pingTTL);
                    }
                    Logger.info(CLASS_NAME, "ping test finish");
                }
                result.setPingResult(pingResult);
                final TestItemResult pingTestItemResult = WifiTestUtil.calculatePingScore(pingResult);
                testItemResult.put(TestItemName.PING.name(), pingTestItemResult);
            }
            
            // One HttpGetUtil instance serves both the asynchronous download and the synchronous
            // GET below.
            final HttpGetUtil httpGetUtil = new HttpGetUtil();
            if (httpDownloadSettingExist)
            {
                List<String> downloadUrls = wifiTestSetting.getHttpDownloadSetting().getUrl();
                if (downloadUrls != null && !downloadUrls.isEmpty())
                {
                    // Clearing the flag stops the synchResult at the end of run() from saving on
                    // its own. The download callback sets the flag back and calls synchResult too,
                    // and whichever call comes second finds both flags true and stores the result.
                    finishTestDownload = false;
                    downloadUrls = wifiTestSetting.getHttpDownloadSetting().getUrl();
                    
                    httpGetUtil.testHttpDownload(downloadUrls, new Callback<HttpDownloadResult>()
                    {
                        @Override
                        public void handle(final HttpDownloadResult httpDownloadResult)
                        {
                            Logger.info(CLASS_NAME, "testHttpDownload finish");
                            // The flag is set before the item is added, but the save happens only
                            // inside synchResult, after the score and totals below have been
                            // filled in.
                            finishTestDownload = true;
                            
                            result.setHttpDownloadResult(httpDownloadResult);
                            
                            // The download item is scored against the contracted bandwidth
                            // captured before the download started.
                            final TestItemResult testItemResultHD = WifiTestUtil.calculateHttpDownloadScore(
                                    httpDownloadResult, contractBandwidth);
                            testItemResult.put(TestItemName.HTTP_DOWNLOAD.name(), testItemResultHD);
                            
                            /*
                             * 自动保存结果
                             */
                            result.setTestItemResult(testItemResult);
                            result.setGroup(param.group);
                            result.setTestItemResult(testItemResult);
                            result.setTestDate(new Date());
                            result.setSuggestHTMLList(suggestHTMLList);
                            int score = 0;
                            int total = 0;
                            for (TestItemResult testItem: testItemResult.values())
                            {
                                score += testItem.getScore();
                                total += testItem.getTotal();
                            }
                            // The total is recomputed here because the download may finish after
                            // the synchronous items, so this sum then also includes the download
                            // points.
                            int totalScore = total > 0 ? score * 100 / total : 0;
                            result.setTotalScore(totalScore);
                            synchResult(transaction, nativeWifiInfo.getBssid(), result, callback, timer);
                        }
                        
                        @Override
                        public void exception(ActionException cause)
                        {
                            Logger.info(CLASS_NAME, "testHttpDownload fail");
                            // On failure the result is saved without an HTTP download item. The
                            // point total then leaves out the download's possible points.
                            finishTestDownload = true;
                            synchResult(transaction, nativeWifiInfo.getBssid(), result, callback, timer);
                        }
                    });
                }
                else
                {
                    Logger.info(CLASS_NAME, "downloadUrls is empty");
                    // At this point finishTestSinglePoint is normally still false, so this call
                    // saves nothing, and the synchResult at the end of run() stores the result.
                    finishTestDownload = true;
                    synchResult(transaction, nativeWifiInfo.getBssid(), result, callback, timer);
                }
            }
            
            if (httpGetSettingExist)
            {
                // HTTP GET and FTP run synchronously on this thread, while the download above may
                // still be in progress.
                final HttpGetResult httpGetResult = httpGetUtil.testHttpGet(wifiTestSetting.getHttpGetSetting().getUrl());
                Logger.info(CLASS_NAME, "testHttpGet finish");
                final TestItemResult httpGetTestItemResult = WifiTestUtil.calculateHttpGetScore(httpGetResult);
                result.setHttpGetResult(httpGetResult);
                testItemResult.put(TestItemName.HTTP_GET.name(), httpGetTestItemResult);
            }
            
            if (ftpSettingExist)
            {
                final FtpDownloadResult ftpDownloadResult = FtpGetUtil.getFtpDownloadResult(wifiTestSetting
                        .getFtpDownloadSetting());
                Logger.info(CLASS_NAME, "getFtpDownloadResult finish");
                result.setFtpDownloadResult(ftpDownloadResult);
                final TestItemResult ftpTestItemResult = WifiTestUtil.calculateFtpScore(ftpDownloadResult);
                testItemResult.put(TestItemName.FTP_DOWNLOAD.name(), ftpTestItemResult);
            }
            
            // This final assembly may run before or after the download callback. Both write the
            // same fields, and the last write before the save wins.
            result.setGroup(param.group);
            result.setTestItemResult(testItemResult);
            result.setTestDate(new Date());
            result.setSuggestHTMLList(suggestHTMLList);
            int score = 0;
            int total = 0;
            for (TestItemResult testItem: testItemResult.values())
            {
                score += testItem.getScore();
                total += testItem.getTotal();
            }
            int totalScore = total > 0 ? score * 100 / total : 0;
            result.setTotalScore(totalScore);
            
            // Marks the synchronous part done. If no download is pending, this synchResult stores
            // the result and reports SUCCESSED at 100. Otherwise it stores nothing, and the
            // download callback finishes the save.
            finishTestSinglePoint = true;
            synchResult(transaction, nativeWifiInfo.getBssid(), result, callback, timer);
        }
    }
    
    /**
     * Reads the locally stored evaluations that the DAO matches to the given user info, and passes
     * the list on unchanged.
     */
    private static final class QueryEvaluationListRunnable implements Runnable
    {
        private ComprehensiveEvaluationUserInfo userInfo;
        
        private Callback<List<ComprehensiveEvaluationResult>> callback;
        
        public QueryEvaluationListRunnable(final ComprehensiveEvaluationUserInfo userInfo,
                final Callback<List<ComprehensiveEvaluationResult>> callback)
        {
            this.userInfo = userInfo;
            this.callback = callback;
        }
        
        @Override
        public final void run()
        {
            EvaluationResultDaoImpl evaluationResultDaoImpl = 
                    new EvaluationResultDaoImpl(MobileSDKInitalCache.getInstance().getCtx());
            List<ComprehensiveEvaluationResult> comprehensiveEvaluationResultList = 
                    evaluationResultDaoImpl.query(userInfo);
            callback.handle(comprehensiveEvaluationResultList);
            return;
        }
    }
    
    /**
     * Fetches evaluations from the cloud in two stages: a summary list, then one detail request
     * per summary. The caller's callback gets the full details once every detail has arrived.
     */
    static final class QueryEvaluationListFromCloudRunnable implements Runnable
    {
        final BaseService service;
        
        private ComprehensiveEvaluationUserInfo userInfo;
        
        Callback<List<ComprehensiveEvaluationResult>> callback;
        
        public QueryEvaluationListFromCloudRunnable(final BaseService service, 
                final ComprehensiveEvaluationUserInfo userInfo,
                final Callback<List<ComprehensiveEvaluationResult>> callback)
        {
            this.service = service;
            this.userInfo = userInfo;
            this.callback = callback;
        }
        
        @Override
        public final void run()
        {
            // The body starts from the common head. A JSON failure while adding fields is only
            // logged, and the request is still sent.
            JSONObject requestBody = CommonWrapper.getBasicHead();
            try
            {
                requestBody.put("limit", 10);
                requestBody.put("offset", 0);
                // The filter joins both ids into one string: user "u1" and device "d1" give
                // user-id::u1|device-id::d1. Paging is fixed to the first 10 results.
                requestBody.put("query", "user-id::" + userInfo.getUserId() + "|device-id::" 
                        + userInfo.getDeviceId());
            }
            catch (JSONException e)
            {
                Logger.error(CLASS_NAME, "QueryComprehensiveEvaluationListFromCloudRunnable JSONException", e);
            }
            
            // Service number 20003 makes processResult parse the response as a list of summary
            // evaluations and pass that list to the handler below.
            service.sendRequest(new Request<List<ComprehensiveEvaluationResult>>(service, 
                    20003, 
                       Request.Method.GET, "rest/home-network-service/wifi-test/v1/evaluation-results?",
                    requestBody, new Callback<List<ComprehensiveEvaluationResult>>()
                    {
                        @Override
                        public void handle(List<ComprehensiveEvaluationResult> existComprehensiveEvaluationResultList)
                        {
                            final List<ComprehensiveEvaluationResult> comprehensiveEvaluationResultListTemp = 
                                    new ArrayList<ComprehensiveEvaluationResult>();
                            // The summaries are copied into a separate list. Its size is the
                            // target that the detail callbacks count toward.
                            comprehensiveEvaluationResultListTemp.addAll(existComprehensiveEvaluationResultList);
                            final List<ComprehensiveEvaluationResult> comprehensiveEvaluationResultListCallback = 
                                    new ArrayList<ComprehensiveEvaluationResult>();
                            // An empty summary list is reported at once as an empty list. The loop
                            // below then has nothing to send.
                            if (comprehensiveEvaluationResultListTemp.isEmpty())
                            {
                                callback.handle(comprehensiveEvaluationResultListCallback);
                            }
                            for (final ComprehensiveEvaluationResult comprehensiveEvaluationResult: 
                                comprehensiveEvaluationResultListTemp)
                            {
                                JSONObject requestBody =  CommonWrapper.getBasicHead();
                                // Each detail is requested by its cloud evaluation id under
                                // service number 20005, which processResult parses as a single
                                // evaluation.
                                service.sendRequest(new Request<ComprehensiveEvaluationResult>(service, 
                                        20005, Request.Method.GET, 
                                        "rest/home-network-service/wifi-test/v1/evaluation-results/" 
                                        + comprehensiveEvaluationResult.getEvaluationResultId(), requestBody,
                                        new Callback<ComprehensiveEvaluationResult>()
                                        {
                                            @Override
                                            public void handle(final ComprehensiveEvaluationResult 
                                                    comprehensiveEvaluationResult)
                                            {
                                                comprehensiveEvaluationResultListCallback.
                                                    add(comprehensiveEvaluationResult);
                                                // The caller is answered once the number of
                                                // collected details equals the number of summaries.
                                                // With 3 summaries it fires on the third successful
                                                // detail, and the list is in the order the responses
                                                // arrived. After a failed detail the count cannot
                                                // reach the target, so the caller gets only the
                                                // exception.
                                                if (comprehensiveEvaluationResultListCallback.size() ==
                                                        comprehensiveEvaluationResultListTemp.size())
                                                {
                                                    callback.handle(comprehensiveEvaluationResultListCallback);
                                                }
                                            }
                                            
                                            @Override
                                            public void exception(final ActionException cause)
                                            {
                                                Logger.error(CLASS_NAME,
                                                        "QueryComprehensiveEvaluationListRunnable Exception", cause);
                                                callback.exception(cause);
                                            }
                                        }));
                            }
                        }

                        @Override
                        public void exception(ActionException cause)
                        {
                            Logger.error(CLASS_NAME, "QueryComprehensiveEvaluationListRunnable Exception", cause);
                            callback.exception(cause);
                            return;
                        }
                    }));
        }
    }
    
    @Override
    public void queryComprehensiveEvaluationListFromCloud(final ComprehensiveEvaluationUserInfo userInfo,
            final Callback<List<ComprehensiveEvaluationResult>> callback)
    {
        // A null userInfo fails with "-5" on the caller's thread, before any work is handed off.
        if (userInfo == null)
        {
            callback.exception(new ActionException("-5"));
            return;
        }
        ThreadUtils.execute(new QueryEvaluationListFromCloudRunnable(this, userInfo, callback));
    }
    
    @Override
    public void queryComprehensiveEvaluationList(final ComprehensiveEvaluationUserInfo userInfo,
            final Callback<List<ComprehensiveEvaluationResult>> callback)
    {
        // Same guard as the cloud query, but this path reads only the local DAO.
        if (userInfo == null)
        {
            callback.exception(new ActionException("-5"));
            return;
        }
        ThreadUtils.execute(new QueryEvaluationListRunnable(userInfo, callback));
    }
    
    /**
     * Deletes locally stored evaluations by row id and reports true once the DAO call returns. The
     * DAO's own outcome is not checked.
     */
    private static final class DeleteEvaluationListRunnable implements Runnable
    {
        private List<Long> resultIds;
        
        private Callback<Boolean> callback;
        
        public DeleteEvaluationListRunnable(final List<Long> resultIds, final Callback<Boolean> callback)
        {
            this.resultIds = resultIds;
            this.callback = callback;
        }
        
        @Override
        public final void run()
        {
            EvaluationResultDaoImpl evaluationResultDaoImpl = 
                    new EvaluationResultDaoImpl(MobileSDKInitalCache.getInstance().getCtx());
            evaluationResultDaoImpl.delete(resultIds);
            callback.handle(true);
        }
    }
    
    @Override
    public void deleteComprehensiveEvaluationList(final List<Long> resultIds, final Callback<Boolean> callback)
    {
        ThreadUtils.execute(new DeleteEvaluationListRunnable(resultIds, callback));
    }
    
    /**
     * Deletes one evaluation in the cloud under service number 20004. processResult answers true
     * when errCode is "0". Any failure is passed to the caller as handle(false), so the caller's
     * exception path is not used.
     */
    public static void delComprehensiveEvaluationResultOnCloud(final BaseService service, 
            final String evaluationResultId,
            final Callback<Boolean> callback)
    {
        JSONObject requestBody = CommonWrapper.getBasicHead();
        service.sendRequest(new Request<Boolean>(service, 20004,
                Request.Method.DELETE, "rest/home-network-service/wifi-test/v1/evaluation-results/" + evaluationResultId,
                requestBody, new Callback<Boolean>()
                {
                    @Override
                    public final void handle(final Boolean result)
                    {
                        callback.handle(result);
                    }

                    @Override
                    public final void exception(final ActionException cause)
                    {
                        callback.handle(false);
                    }
                }));
    }
    
    /**
     * Uploads one evaluation to the cloud and then updates its local row. On success the row gets
     * the cloud id; on failure the row is still rewritten from the result.
     */
    private static final class SaveComprehensiveResultRunnable implements Runnable
    {
        private BaseService service;
        
        private ComprehensiveEvaluationUserInfo userInfo;
        
        private ComprehensiveEvaluationResult result;
        
        private Callback<Boolean> callback;
        
        public SaveComprehensiveResultRunnable(final BaseService service,
                final ComprehensiveEvaluationUserInfo userInfo, final ComprehensiveEvaluationResult result, 
                final Callback<Boolean> callback)
        {
            this.service = service;
            this.userInfo = userInfo;
            this.result = result;
            this.callback = callback;
        }
        
        @Override
        public final void run()
        {
            Logger.info(CLASS_NAME, "SaveComprehensiveEvaluationResultRunnable userInfo = " 
                    + userInfo.toJSONObject().toString());
            final EvaluationResultDaoImpl evaluationResultDaoImpl = 
                    new EvaluationResultDaoImpl(MobileSDKInitalCache.getInstance().getCtx());
            // The body is the cloud form of the result, plus clientId and token read from
            // preferences.
            JSONObject requestBody = result.toCloudJSONObject();
            try  
            {  
                requestBody.put("clientId", BaseSharedPreferences.getString("clientId"));
                requestBody.put("token", BaseSharedPreferences.getString("token"));
            }  
            catch(JSONException e)  
            {  
                Logger.error(CLASS_NAME, "SaveComprehensiveEvaluationResultRunnable",e);
            } 
            // The request body carries the access token, so it is not written to the log
            Logger.info(CLASS_NAME, "save to cloud");
            service.sendRequest(new Request<String>(service, 
                    20001, Request.Method.POST, 
                    "rest/home-network-service/wifi-test/v1/evaluation-results?", requestBody, new Callback<String>()
            {
                @Override
                public final void handle(final String evaluationResultId)
                {
                    Logger.info(CLASS_NAME, "SaveComprehensiveEvaluationResultRunnable evaluationResultId: " 
                            + evaluationResultId);
                    // The cloud id is written onto the result before the local update, so later
                    // detail lookups and cloud deletes can use it.
                    result.setEvaluationResultId(evaluationResultId);
                    evaluationResultDaoImpl.update(result);
                    callback.handle(true);
                }
                
                @Override
                public final void exception(final ActionException actionException)
                {
                    Logger.error(CLASS_NAME, "SaveComprehensiveEvaluationResultRunnable exception", actionException);
                    // The local update runs on the failure path too, before the error reaches the
                    // caller.
                    evaluationResultDaoImpl.update(result);
                    callback.exception(actionException);
                }
            }));
        }
    }
    
    @Override
    public void saveComprehensiveEvaluationResult(final ComprehensiveEvaluationUserInfo userInfo,
            final ComprehensiveEvaluationResult result, final Callback<Boolean> callback)
    {
        // Both arguments are required, and a missing one fails with "-5" before any work is handed
        // off.
        if (userInfo == null || result == null)
        {
            callback.exception(new ActionException("-5"));
            return;
        }
        ThreadUtils.execute(new SaveComprehensiveResultRunnable(this, userInfo, result, callback));
    }
    
    /**
     * Deletes one stored point result, selected by its row id within the transaction. The id must
     * be non-null, because it is unboxed with longValue.
     */
    private static final class DeleteSinglePointResultRunnable implements Runnable
    {
        private WifiEstimateTransaction wifiEstimateTransaction;
        
        private Long id;
        
        private Callback<Boolean> callback;
        
        public DeleteSinglePointResultRunnable(final WifiEstimateTransaction wifiEstimateTransaction,
                final Long id, final Callback<Boolean> callback)
        {
            this.wifiEstimateTransaction = wifiEstimateTransaction;
            this.id = id;
            this.callback = callback;
        }
        
        @Override
        public final void run()
        {
            Logger.info(CLASS_NAME, "DeleteSinglePointTestResultRunnable wifiEstimateTransaction = " 
                    + wifiEstimateTransaction.getTxId());
            final SingleTestResultDaoImpl singleTestResultDaoImpl =
                    new SingleTestResultDaoImpl(MobileSDKInitalCache.getInstance().getCtx());
            singleTestResultDaoImpl.delete(id.longValue(), wifiEstimateTransaction.getTxId());
            callback.handle(true);
        }
    }
    
    @Override
    public void deleteSinglePointTestResult(final WifiEstimateTransaction wifiEstimateTransaction,
            final Long id, final Callback<Boolean> callback)
    {
        ThreadUtils.execute(new DeleteSinglePointResultRunnable(wifiEstimateTransaction, id, callback));
    }
    
    /**
     * Updates an already stored point result, which synchResult inserted earlier, with the
     * caller's version of it. It reports true once the DAO call returns.
     */
    private static final class SaveTestAtPointRunnable implements Runnable
    {
        private SinglePointTestResult result;
        
        private Callback<Boolean> callback;
        
        public SaveTestAtPointRunnable(final SinglePointTestResult result, final Callback<Boolean> callback)
        {
            this.result = result;
            this.callback = callback;
        }
        
        @Override
        public final void run()
        {
            SingleTestResultDaoImpl singleTestResultDaoImpl =
                    new SingleTestResultDaoImpl(MobileSDKInitalCache.getInstance().getCtx());
            singleTestResultDaoImpl.update(result);
            callback.handle(true);
        }
    }
    
    @Override
    public void saveTestAtPoint(final SinglePointTestResult result, final Callback<Boolean> callback)
    {
        // A null result fails with "-5" on the caller's thread.
        if (result == null)
        {
            callback.exception(new ActionException("-5"));
            return;
        }
        ThreadUtils.execute(new SaveTestAtPointRunnable(result, callback));
    }
    
    @Override
    public void startTestAtPoint(final WifiEstimateTransaction transaction, final SinglePointTestParam param,
            final Callback<SinglePointTestResult> callback)
    {
        // Both the transaction and the parameters are needed, because the runnable reads its id,
        // its test point, its group and its item flags.
        if (transaction == null || param == null)
        {
            callback.exception(new ActionException("-5"));
            return;
        }
        ThreadUtils.execute(new StartTestAtPointRunnable(transaction, param, callback));
    }
    
    @Override
    public void getSinglePointTestResultList(final WifiEstimateTransaction transaction,
            final Callback<List<SinglePointTestResult>> callback)
    {
        // Only the transaction is checked here. Its id is read inside the runnable.
        if (transaction == null)
        {
            callback.exception(new ActionException("-5"));
            return;
        }
        ThreadUtils.execute(new GetSinglePointResultListRunnable(transaction, callback));
    }
    
    @Override
    public void comprehensiveEvaluationByAllPoint(final WifiEstimateTransaction wifiEstimateTransaction,
            final ComprehensiveEvaluationUserInfo comprehensiveEvaluationUserInfo,
            final Callback<ComprehensiveEvaluationResult> callback)
    {
        // Both arguments are read in the runnable, so a missing one fails with "-5" before
        // anything is handed off.
        if (wifiEstimateTransaction == null || comprehensiveEvaluationUserInfo == null)
        {
            callback.exception(new ActionException("-5"));
            return;
        }
        ThreadUtils.execute(new ComprehensiveEvaluationRunnable(wifiEstimateTransaction, comprehensiveEvaluationUserInfo,
                callback));
    }
    
    @Override
    public void compareEvaluationResult(final ComprehensiveEvaluationResult firstComprehensiveEvaluationResult,
            final ComprehensiveEvaluationResult secondComprehensiveEvaluationResult, 
            final Callback<ComprehensiveEvaluationCompareResult> callback)
    {
        // No null checks are made here, so null evaluations are passed on into the compare result
        // as they are.
        ThreadUtils.execute(new CompareEvaluationRunnable(firstComprehensiveEvaluationResult, 
                secondComprehensiveEvaluationResult, callback));
    }
    
    /**
     * All seven sub-settings are created and attached before any parsing. Callers can therefore
     * chain calls such as getUserSetting().getUserId() or getBandwidthSetting() without null
     * checks, even when the stored JSON is empty or broken.
     */
    private static WiFiTestSetting parseWifiTestSetting(final String settingJsonStr)
    {
        WiFiTestSetting wifiTestSetting = new WiFiTestSetting();

        WiFiTestPingSetting pingSetting = new WiFiTestPingSetting();
        HttpGetSetting httpGetSetting = new HttpGetSetting();
        HttpDownloadSetting httpDownloadSetting = new HttpDownloadSetting();
        FtpDownloadSetting ftpDownloadSetting = new FtpDownloadSetting();
        WiFiTestBandwidthSetting bandwidthSetting = new WiFiTestBandwidthSetting();
        WiFiTestUserSetting userSetting = new WiFiTestUserSetting();
        WiFiTestCitySetting citySetting = new WiFiTestCitySetting();
        
        wifiTestSetting.setPingSetting(pingSetting);
        wifiTestSetting.setHttpGetSetting(httpGetSetting);
        wifiTestSetting.setHttpDownloadSetting(httpDownloadSetting);
        wifiTestSetting.setFtpDownloadSetting(ftpDownloadSetting);
        wifiTestSetting.setBandwidthSetting(bandwidthSetting);
        wifiTestSetting.setUserSetting(userSetting);
        wifiTestSetting.setCitySetting(citySetting);
        
        // Empty input returns the defaults-only setting, so loadWifiTestSetting works before
        // anything has been configured.
        if (StringUtils.isEmpty(settingJsonStr))
        {
            return wifiTestSetting; 
        }

        try
        {
            JSONObject settingJson = new JSONObject(settingJsonStr);
            // Each section is fetched with JsonUtil.getJobParam and each field with
            // JsonUtil.getParameter. The key names must match what WiFiTestSetting.toJSONObject
            // writes in setWifiTestSetting.
            JSONObject pingSettingJson = JsonUtil.getJobParam(settingJson, "pingSetting");
            JSONObject httpGetSettingJson = JsonUtil.getJobParam(settingJson, "httpGetSetting");
            JSONObject httpDownloadSettingJson = JsonUtil.getJobParam(settingJson, "httpDownloadSetting");
            JSONObject ftpDownloadSettingJson = JsonUtil.getJobParam(settingJson, "ftpDownloadSetting");
            JSONObject bandwidthSettingJson = JsonUtil.getJobParam(settingJson, "bandwidthSetting");
            JSONObject userSettingJson = JsonUtil.getJobParam(settingJson, "userSetting");
            JSONObject citySettingJson = JsonUtil.getJobParam(settingJson, "citySetting");
            pingSetting.setAddress(JsonUtil.getParameter(pingSettingJson, "address"));
            httpGetSetting.setUrl(JsonUtil.getParameter(httpGetSettingJson, "url"));
            String httpDownloadSettingUrl = JsonUtil.getParameter(httpDownloadSettingJson, "url");
            List<String> urlList = new ArrayList<String>();
            // The download URL field may hold JSON array text or a single URL. ["u1","u2"] becomes
            // a two-element list, and u1 becomes a one-element list.
            if (httpDownloadSettingUrl.startsWith("["))
            {
                JSONArray httpDownloadSettingUrlJsonArr = new JSONArray(httpDownloadSettingUrl);
                for (int i = 0; i < httpDownloadSettingUrlJsonArr.length(); i++)
                {
                    urlList.add(httpDownloadSettingUrlJsonArr.optString(i));
                }
            }
            else
            {
                urlList.add(httpDownloadSettingUrl);
            }
            httpDownloadSetting.setUrl(urlList);
            ftpDownloadSetting.setUrl(JsonUtil.getParameter(ftpDownloadSettingJson, "url"));
            ftpDownloadSetting.setUserName(JsonUtil.getParameter(ftpDownloadSettingJson, "userName"));
            ftpDownloadSetting.setPassword(JsonUtil.getParameter(ftpDownloadSettingJson, "password"));
            // The bandwidths are parsed as ints, and a NumberFormatException is only logged. If
            // bandwidthUp fails, bandwidthDown is skipped as well, and parsing continues with the
            // user and city fields.
            try {
            	bandwidthSetting.setBandwidthUp(Integer.parseInt(JsonUtil.getParameter(bandwidthSettingJson, "bandwidthUp")));
            	bandwidthSetting.setBandwidthDown(Integer.parseInt(JsonUtil.getParameter(bandwidthSettingJson, "bandwidthDown")));
            } catch (NumberFormatException e) {
            	Logger.error(CLASS_NAME, "getWifiTestSetting NumberFormatException");
            }
            userSetting.setUserId(JsonUtil.getParameter(userSettingJson, "userId"));
            citySetting.setCityId(JsonUtil.getParameter(citySettingJson, "cityId"));
            citySetting.setCityName(JsonUtil.getParameter(citySettingJson, "cityName"));
            citySetting.setProvince(JsonUtil.getParameter(citySettingJson, "province"));
        }
        catch (JSONException e)
        {
            // A JSONException stops parsing where it happened. Fields set before that point keep
            // their values, and the partly filled setting is returned rather than an error.
            Logger.error(CLASS_NAME, "getWifiTestSetting JSONException");
        }
        return wifiTestSetting;
    }
    
    
    private static WiFiTestSetting loadWifiTestSetting()
    {
        // Reads the same key that setWifiTestSetting writes. Unlike getWifiTestSetting, it returns
        // defaults instead of failing when nothing is stored.
        String settingJsonStr = BaseSharedPreferences.getString("WIFI_TEST_SETTING");
        return parseWifiTestSetting(settingJsonStr);
    }
    
    /* Latest transaction of the configured user, or else of the currently connected access point */
    private static int getLastTxId()
    {
        WiFiTestSetting wifiTestSetting = loadWifiTestSetting();
        int latestTxId;
        // With a user configured, only UserTxDaoImpl is consulted, even if that user has no linked
        // transactions. The BSSID lookup is used only when no user id is set, and 0 is returned
        // when no Wi-Fi info is available.
        if (!StringUtils.isEmpty(wifiTestSetting.getUserSetting().getUserId()))
        {
            UserTxDaoImpl userTxDaoImpl = new UserTxDaoImpl(MobileSDKInitalCache.getInstance().getCtx());
            Logger.info(CLASS_NAME, "getLastTxId userId");
            latestTxId = userTxDaoImpl.getLatestTxId(wifiTestSetting.getUserSetting().getUserId());
        }
        else
        {
            NativeWifiInfo nativeWifiInfo = WifiTestUtil.getWifiInfo();
            if (nativeWifiInfo != null)
            {
                String bssid = nativeWifiInfo.getBssid();
                SingleTestResultDaoImpl singleTestResultDaoImpl =
                        new SingleTestResultDaoImpl(MobileSDKInitalCache.getInstance().getCtx());
                Logger.info(CLASS_NAME, "getLastTxId bssid:" + bssid);
                latestTxId = singleTestResultDaoImpl.getLatestTxId(bssid);
            }
            else
            {
                latestTxId = 0;
            }
        }
        Logger.info(CLASS_NAME, "getLastTxId return: " + latestTxId);
        return latestTxId;
    }
    
    /**
     * Being static and synchronized, this method locks on the class, so the download callback
     * thread and the test runnable check and reset the shared flags one at a time. It stores and
     * reports the point only when both flags are true; otherwise it returns without any effect.
     */
    private static synchronized void synchResult(final WifiEstimateTransaction transaction, final String bssid,
            final SinglePointTestResult result, final Callback<SinglePointTestResult> callback, final Timer timer)
    {
        Logger.info(CLASS_NAME, "synchResult finishTestDownload:" + finishTestDownload + " finishTestSinglePoint:"
                + finishTestSinglePoint);
        if (finishTestDownload && finishTestSinglePoint)
        {
            SingleTestResultDaoImpl singleTestResultDaoImpl =
                    new SingleTestResultDaoImpl(MobileSDKInitalCache.getInstance().getCtx());
            // The status and progress are set before the insert, so the object given to the DAO
            // already reads SUCCESSED at 100.
            result.setProgressStatus(ProgressStatus.SUCCESSED);
            result.setProgress(100);
            long id = singleTestResultDaoImpl.insert(transaction.getTxId(), bssid, result);
            // An insert failure switches the status to FAILED and reports it. It then returns
            // before the flag reset and the timer cancel below.
            if (-1L == id)
            {
                result.setProgressStatus(ProgressStatus.FAILED);
                result.setProgress(100);
                Logger.info(CLASS_NAME, "SinglePointTest finish: progress 100 ProgressStatus " + ProgressStatus.FAILED);
                callback.handle(result);
                return;
            }
            // The row id is attached so that later saveTestAtPoint or deleteSinglePointTestResult
            // calls can refer to this point.
            result.setId(id);
            Logger.info(CLASS_NAME, "SinglePointTest finish: progress 100 ProgressStatus " + ProgressStatus.SUCCESSED);
            callback.handle(result);
            if (timer != null)
            {
                timer.cancel();
            }
            // The flags are reset for the next test: download done (none pending) and point part
            // not done. Without the point reset, a later download callback could save before its
            // own test's synchronous part had finished.
            finishTestDownload = true;
            finishTestSinglePoint = false;
        }
    }
    
    @Override
    public void setWifiTestSetting(final WiFiTestSetting wifiTestSetting,
            final Callback<SetWifiTestSettingResult> callback)
    {
        // A null setting fails with "999". Otherwise the whole setting is replaced by its JSON
        // form.
        if (wifiTestSetting == null)
        {
            callback.exception(new ActionException("999", " param is null"));
            return;
        }
        // The write happens on the caller's thread, and success is reported without reading the
        // value back.
        BaseSharedPreferences.setString("WIFI_TEST_SETTING", wifiTestSetting.toJSONObject().toString());
        SetWifiTestSettingResult setWifiTestSettingResult = new SetWifiTestSettingResult();
        setWifiTestSettingResult.setSuccess(true);
        callback.handle(setWifiTestSettingResult);
    }
    
    @Override
    public void getWifiTestSetting(final Callback<WiFiTestSetting> callback)
    {
        // Unlike loadWifiTestSetting, this fails with "999" when nothing is stored, so callers can
        // tell that no settings exist yet.
        final String settingJsonStr = BaseSharedPreferences.getString("WIFI_TEST_SETTING");
        if (StringUtils.isEmpty(settingJsonStr))
        {
            callback.exception(new ActionException("999", "please setWifiTestSetting first"));
            return;
        }
        callback.handle(parseWifiTestSetting(settingJsonStr));
    }
    
    @Override
    public void processResult(final Request<?> request, final JSONObject resultJson, final Callback<?> callback)
    {
        // Any errCode other than "0" becomes an exception carrying that code. This includes a
        // missing errCode, which optString reads as an empty string.
        String errCode = resultJson.optString("errCode");
        if (!"0".equals(errCode))
        {
            callback.exception(new ActionException(errCode));
            return;
        }
        // The callback is cast to the type matching the service number, so each Request must be
        // built with the callback type its number expects. Numbers not listed here produce no
        // callback at all.
        if (20001 == request.getServiceNumber())
        {
            final Callback<String> callbackSaveEvaluation = (Callback<String>) callback;
            try
            {
                // Service 20001 returns the new cloud id at
                // evaluation-result.evaluation-result-id. If either level is missing, the caller
                // gets a "999" JSONException error.
                JSONObject evaluationResultJobj = resultJson.getJSONObject("evaluation-result");
                String evaluationResultId = evaluationResultJobj.getString("evaluation-result-id");
                callbackSaveEvaluation.handle(evaluationResultId);
            }
            catch (JSONException e)
            {
                Logger.error(CLASS_NAME, "callbackSaveEvaluation JSONException", e);
                callbackSaveEvaluation.exception(new ActionException("999", "JSONException"));
            }
            
        }
        else if (20002 == request.getServiceNumber())
        {
            final Callback<WifiBroadbandAccount> callbackGetBroadbaseAccount = 
                    (Callback<WifiBroadbandAccount>) callback;
            // Missing account fields become empty strings through optString.
            WifiBroadbandAccount wifiBroadbandAccount = new WifiBroadbandAccount();
            wifiBroadbandAccount.setAccount(resultJson.optString("pppoeAccount"));
            wifiBroadbandAccount.setIp(resultJson.optString("ip"));
            wifiBroadbandAccount.setContractedBandwidth(resultJson.optString("bandwidth"));
            // Integer.parseInt on an empty or non-numeric value throws here. The exception is only
            // logged: if bandwidthUp fails, bandwidthDown stays unset too, and the account is
            // still delivered.
            try
            {
				wifiBroadbandAccount.setBandwidthUp(Integer.parseInt(resultJson.optString(
				        "bandwidthUp")));
				wifiBroadbandAccount.setBandwidthDown(Integer.parseInt(resultJson.optString(
				        "bandwidthDown")));
			}
            catch (NumberFormatException e)
            {
				Logger.error(CLASS_NAME, "getCurrentBroadbandAccount NumberFormatException");
			}
            callbackGetBroadbaseAccount.handle(wifiBroadbandAccount);
        }
        else if (20003 == request.getServiceNumber())
        {
            final Callback<List<ComprehensiveEvaluationResult>> callbackGetEvaluationResults = 
                    (Callback<List<ComprehensiveEvaluationResult>>) callback;
            final List<ComprehensiveEvaluationResult> comprehensiveEvaluationResultList = 
                    new ArrayList<ComprehensiveEvaluationResult>();
            try
            {
                // Each array entry is turned into an evaluation through cloudJson2Instance. One
                // bad entry, or a missing array, fails the whole list.
                final JSONArray evaluationResultsArrayJobj = resultJson.getJSONArray("evaluation-results");
                final int length = evaluationResultsArrayJobj.length();
                for (int i = 0; i < length; i++)
                {
                    final ComprehensiveEvaluationResult comprehensiveEvaluationResult = 
                            new ComprehensiveEvaluationResult();
                    comprehensiveEvaluationResultList.add(
                            comprehensiveEvaluationResult.cloudJson2Instance(evaluationResultsArrayJobj.getJSONObject(i)));
                }
                callbackGetEvaluationResults.handle(comprehensiveEvaluationResultList);
            }
            catch (JSONException e)
            {
                Logger.error(CLASS_NAME, "callbackGetEvaluationResults JSONException", e);
                callbackGetEvaluationResults.exception(new ActionException("undefind error", "JSON exception"));
            }
        }
		else if (20005 
		        == request.getServiceNumber())
        {
            final Callback<ComprehensiveEvaluationResult> callbackGetEvaluationResult = 
                    (Callback<ComprehensiveEvaluationResult>) callback;
            // optJSONObject yields null when the detail object is missing, and that value is
            // passed straight to cloudJson2Instance.
            JSONObject evaluationResultJobj = resultJson.optJSONObject("evaluation-result");
            ComprehensiveEvaluationResult comprehensiveEvaluationResult = 
                    new ComprehensiveEvaluationResult();
            callbackGetEvaluationResult.handle(comprehensiveEvaluationResult.cloudJson2Instance(evaluationResultJobj));
        }
        else if (20004 == request.getServiceNumber())
        {
            final Callback<Boolean> callbackDeleteComprehensiveEvaluationResult = 
                    (Callback<Boolean>) callback;
            // A delete with errCode "0" is reported as true. The failure cases were already routed
            // to exception above.
            callbackDeleteComprehensiveEvaluationResult.handle(true);
        }
        else if (20006 == request.getServiceNumber())
        {
            final Callback<List<WiFiTestProvince>> cb = (Callback<List<WiFiTestProvince>>) callback;
            // City and floor plan responses are handed to their own parsers, which always answer
            // with a list, empty when the array is absent.
            processCityList(resultJson, cb);
        }
        else if (20007 == request.getServiceNumber())
        {
            final Callback<List<WiFiTestFloorPlan>> cb = (Callback<List<WiFiTestFloorPlan>>) callback;
            processFloorPlanList(resultJson, cb);
        }
    }
    
    @Override
    public void getLatestTransactionByCurrentWiFi(final Callback<WifiEstimateTransaction> callback)
    {
        // Both checks run on the caller's thread, so their errors arrive before any background
        // work starts.
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (!WifiTestUtil.checkWiFiStatusIsOpen())
        {
            callback.exception(new ActionException("999", " Wi-Fi not opened "));
            return;
        }
        ThreadUtils.execute(new GetLatestTransactionRunnable(callback));
    }

    /**
     * Wraps getLastTxId in a transaction for the caller. The id is 0 when no user link or access
     * point result is found.
     */
    private static final class GetLatestTransactionRunnable implements Runnable
    {
        private Callback<WifiEstimateTransaction> callback;
        
        public GetLatestTransactionRunnable(final Callback<WifiEstimateTransaction> callback)
        {
            this.callback = callback;
        }
        
        @Override
        public final void run()
        {
            WifiEstimateTransaction transaction = new WifiEstimateTransaction();
            int txId = getLastTxId();
            transaction.setTxId(txId);
            Logger.info(CLASS_NAME, "last txId" + transaction.getTxId());
            callback.handle(transaction);
        }
    }

    @Override
    public void getCurrentBroadbandAccount(final Callback<WifiBroadbandAccount> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        
        if (!WifiTestUtil.checkWiFiStatusIsOpen())
        {
            callback.exception(new ActionException("999", " Wi-Fi not opened "));
            return;
        }
        
        // The request is built by hand and placed straight into the RequestQueue instead of going
        // through sendRequest. Setting the service to this sends the response into processResult
        // under 20002.
        final Request<WifiBroadbandAccount> request = new Request<WifiBroadbandAccount>();
        request.setMethod(Request.Method.POST);
        request.setCallback(callback);
        request.setService(this);
        request.setServiceNumber(20002);
        final JSONObject jsonObject = new JSONObject();
        try
        {
            // The body carries the token and client id from preferences. A JSON failure is only
            // logged, and the request is still queued.
            jsonObject.put("token", BaseSharedPreferences.getString("token"));
            jsonObject.put("clientId", BaseSharedPreferences.getString("clientId"));
        }
        catch (JSONException e)
        {
            Logger.error(CLASS_NAME, "getCurrentBroadbandAccount JSONException");
        }
        request.setUrl(RestUtil.postUrl("rest/maintainapp/1.0/broadbanduser"));
        request.setBody(jsonObject.toString());
        final RequestQueue requestQueue = RequestQueue.getInstance();
        requestQueue.add(request);
        // The shared queue is started after each add, so this call sends the request without any
        // further step from the caller.
        requestQueue.start();
    }
    
    /**
     * Turns each cityList entry into a province. A missing or empty array yields an empty list
     * rather than an error.
     */
    private static void processCityList(final JSONObject json, final Callback<List<WiFiTestProvince>> callback)
    {
        final JSONArray cityListJson = json.optJSONArray("cityList");
        final List<WiFiTestProvince> list = new ArrayList<WiFiTestProvince>();
        if (cityListJson != null && cityListJson.length() > 0)
        {
            for (int i = 0; i < cityListJson.length(); i++)
            {
                final JSONObject provinceJson = cityListJson.optJSONObject(i);
                final WiFiTestProvince province = parseProvince(provinceJson);
                
                list.add(province);
            }
        }
        callback.handle(list);
    }
    
    private static WiFiTestProvince parseProvince(final JSONObject provinceJson)
    {
        // The city list is attached before it is filled, so each province has a non-null list,
        // empty when there is no cities array.
        final WiFiTestProvince province = new WiFiTestProvince();
        final List<WiFiTestCity> cities = new ArrayList<WiFiTestCity>();
        province.setCities(cities);
        province.setName(provinceJson.optString("province"));
        
        final JSONArray cityListJson = provinceJson.optJSONArray("cities");
        if (cityListJson != null && cityListJson.length() > 0)
        {
            for (int i = 0; i < cityListJson.length(); i++)
            {
                final JSONObject cityJson = cityListJson.optJSONObject(i);
                final WiFiTestCity city = new WiFiTestCity();
                city.setName(cityJson.optString("name"));
                // The city id is read from the lowercase key cityid, while the name comes from
                // name. Missing values become empty strings.
                city.setId(cityJson.optString("cityid"));
                cities.add(city);
            }
        }
        return province;
    }
    
    @Override
    public void getWifiTestCityList(final Callback<List<WiFiTestProvince>> callback)
    {
        // Only init is checked. Loading the city list does not need Wi-Fi.
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        
        final Request<List<WiFiTestProvince>> request = new Request<List<WiFiTestProvince>>();
        request.setMethod(Request.Method.GET);
        request.setCallback(callback);
        request.setService(this);
        request.setServiceNumber(20006);
        final JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("token", BaseSharedPreferences.getString("token"));
            jsonObject.put("clientId", BaseSharedPreferences.getString("clientId"));
        }
        catch (JSONException e)
        {
            Logger.error(CLASS_NAME, "getWifiTestCityList JSONException");
        }
        
        // The same token and client id object is used both to build the query URL and as the body.
        request.setUrl(RestUtil.getUrl("rest/home-network-service/wifi-test/v1/cities?", jsonObject));
        request.setBody(jsonObject.toString());
        sendRequest(request);
    }
    
    private static void processFloorPlanList(final JSONObject json, final Callback<List<WiFiTestFloorPlan>> callback)
    {
        final List<WiFiTestFloorPlan> list = new ArrayList<WiFiTestFloorPlan>();
        final JSONArray floorPlanListJson = json.optJSONArray("floorPlanList");
        // Entries that are not JSON objects are skipped. Missing fields in the others become empty
        // strings.
        if (floorPlanListJson != null && floorPlanListJson.length() > 0)
        {
            for (int i = 0; i < floorPlanListJson.length(); i++)
            {
                final JSONObject floorPlanJson = floorPlanListJson.optJSONObject(i);
                if (floorPlanJson != null)
                {
                    WiFiTestFloorPlan floorPlan = new WiFiTestFloorPlan();
                    // The plan id comes from obsPlanId, and the city from planCity. The remaining
                    // fields map by the same name.
                    floorPlan.setId(floorPlanJson.optString("obsPlanId"));
                    floorPlan.setCommName(floorPlanJson.optString("commName"));
                    floorPlan.setCity(floorPlanJson.optString("planCity"));
                    floorPlan.setSpecName(floorPlanJson.optString("specName"));
                    floorPlan.setArea(floorPlanJson.optString("area"));
                    floorPlan.setSrcArea(floorPlanJson.optString("srcArea"));
                    floorPlan.setPics(floorPlanJson.optString("pics"));
                    floorPlan.setSmallPics(floorPlanJson.optString("smallPics"));
                    floorPlan.setName(floorPlanJson.optString("name"));
                    
                    list.add(floorPlan);
                }
            }
        }
        callback.handle(list);
    }
    
    @Override
    public void getWifiTestFloorPlanList(final Map<String, String> query, final Callback<List<WiFiTestFloorPlan>>
            callback)
    {
        // query must be non-null, because its CITYID and QUERY entries are read below. An absent
        // key yields null for that field.
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }

        final Request<List<WiFiTestFloorPlan>> request = new Request<List<WiFiTestFloorPlan>>();
        request.setMethod(Request.Method.GET);
        request.setCallback(callback);
        request.setService(this);
        request.setServiceNumber(20007);
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("token", BaseSharedPreferences.getString("token"));
            jsonObject.put("clientId", BaseSharedPreferences.getString("clientId"));
            jsonObject.put("cityId", query.get("CITYID"));
            jsonObject.put("query", query.get("QUERY"));
        }
        catch (JSONException e)
        {
            Logger.error(CLASS_NAME, "getWifiTestFloorPlanList JSONException");
        }
        
        // As with the city list, the token, client id and query fields go both into the URL and
        // into the body.
        request.setUrl(RestUtil.getUrl("rest/home-network-service/wifi-test/v1/floor-plans?", jsonObject));
        request.setBody(jsonObject.toString());
        sendRequest(request);
    }

    @Override
    public void setTestFloorPlan(final WifiEstimateTransaction transaction, final WiFiTestFloorPlan floorPlan,
            final Callback<SetTestFloorPlanResult> callback)
    {
        // A null transaction fails with "-9" here, unlike the "-5" used by the other argument
        // checks.
        if (transaction == null)
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        // A null plan removes the stored plan for this transaction; any other plan overwrites it.
        // Either way, success is reported synchronously on the caller's thread.
        if (floorPlan == null)
        {
            BaseSharedPreferences.remove(WIFI_TEST_FLOOR_PLAN + transaction.getTxId());
        }
        else
        {
            BaseSharedPreferences.setString(WIFI_TEST_FLOOR_PLAN + transaction.getTxId(), 
                    floorPlan.toJSONObject().toString());
        }
        
        final SetTestFloorPlanResult setTestFloorPlan = new SetTestFloorPlanResult();
        setTestFloorPlan.setSuccess(true);
        callback.handle(setTestFloorPlan);
    }
    
    @Override
    public void getTestFloorPlan(final WifiEstimateTransaction transaction, 
            final Callback<WiFiTestFloorPlan> callback) 
    {
        if (transaction == null)
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        // The caller gets an empty WiFiTestFloorPlan instead of null when no plan can be read.
        final WiFiTestFloorPlan floorPlan = getTestFloorPlanByTxId(transaction);
        callback.handle(floorPlan == null ? new WiFiTestFloorPlan() : floorPlan);
    }
    
    /**
     * Reads the plan stored under the prefix plus the transaction id. It returns null when the
     * stored text does not parse as JSON, for example when no plan was set.
     */
    private static WiFiTestFloorPlan getTestFloorPlanByTxId(final WifiEstimateTransaction transaction)
    {
        try
        {
            JSONObject object = new JSONObject(BaseSharedPreferences.getString(WIFI_TEST_FLOOR_PLAN 
                    + transaction.getTxId()));
            return new WiFiTestFloorPlan(object);
        }
        catch (JSONException e)
        {
            Logger.error(CLASS_NAME, "", e);
        }
        return null;
    }

    /**
     * Stores a new room by name and reports the new id as a string.
     */
    private static final class CreateRoomRunnable implements Runnable
    {
        private CreateWifiTestRoomParam param;

        private Callback<CreateWifiTestRoomResult> callback;

        public CreateRoomRunnable(final CreateWifiTestRoomParam param
                , final Callback<CreateWifiTestRoomResult> callback)
        {
            this.param = param;
            this.callback = callback;
        }

        @Override
        public final void run()
        {
            RoomManagerDaoImpl roomManagerDaoImpl
                    = new RoomManagerDaoImpl(MobileSDKInitalCache.getInstance().getCtx());
            // 拿到新的房间号码
            long newRoomId = roomManagerDaoImpl.insert(param.getRoomName());
            CreateWifiTestRoomResult createWifiTestRoomResult = new CreateWifiTestRoomResult();
            createWifiTestRoomResult.setRoomId(String.valueOf(newRoomId));
            createWifiTestRoomResult.setSuccess(true);
            // A -1 insert result marks the result as failed, but the room id is still set and
            // reads "-1".
            if (newRoomId == -1)
            {
                createWifiTestRoomResult.setSuccess(false);
            }
            callback.handle(createWifiTestRoomResult);
        }
    }

    @Override
    public void createWifiTestRoom(final CreateWifiTestRoomParam param, 
            final Callback<CreateWifiTestRoomResult> callback)
    {
        // An empty or missing room name fails with "-5" before the work is handed off.
        if (param == null || StringUtils.isEmpty(param.getRoomName()))
        {
            callback.exception(new ActionException("-5"));
            return;
        }
        ThreadUtils.execute(new CreateRoomRunnable(param, callback));
    }

    /**
     * Renames a room. Success is reported once the DAO update returns, without checking whether
     * any row changed.
     */
    private static final class ModifyRoomRunnable implements Runnable
    {
        private ModifyWifiTestRoomParam param;

        private Callback<ModifyWifiTestRoomResult> callback;

        public ModifyRoomRunnable(final ModifyWifiTestRoomParam param,
                final Callback<ModifyWifiTestRoomResult> callback)
        {
            this.param = param;
            this.callback = callback;
        }

        @Override
        public final void run()
        {
            RoomManagerDaoImpl roomManagerImp
                    = new RoomManagerDaoImpl(MobileSDKInitalCache.getInstance().getCtx());
            try
            {
                // The room id arrives as a string. A non-numeric id fails with "-5" from inside
                // the runnable rather than at the argument check.
                roomManagerImp.update(Long.parseLong(param.getRoomId()), param.getRoomName());
                ModifyWifiTestRoomResult modifyWifiTestRoomResult = new ModifyWifiTestRoomResult();
                modifyWifiTestRoomResult.setSuccess(true);
                callback.handle(modifyWifiTestRoomResult);
            }
            catch (NumberFormatException e)
            {
                callback.exception(new ActionException("-5"));
            }
        }
    }

    @Override
    public void modifyWifiTestRoom(final ModifyWifiTestRoomParam param,
            final Callback<ModifyWifiTestRoomResult> callback)
    {
        // Both the name and the id must be non-empty. Whether the id is numeric is checked later,
        // in the runnable.
        if (param == null || StringUtils.isEmpty(param.getRoomName()) 
                || StringUtils.isEmpty(param.getRoomId()))
        {
            callback.exception(new ActionException("-5"));
            return;
        }
        ThreadUtils.execute(new ModifyRoomRunnable(param, callback));
    }

    /**
     * Deletes a room by its numeric id and reports success once the DAO delete returns.
     */
    private static final class DeleteRoomRunnable implements Runnable
    {
        private DeleteWifiTestRoomParam param;

        private Callback<DeleteWifiTestRoomResult> callback;

        public DeleteRoomRunnable(final DeleteWifiTestRoomParam param,
                final Callback<DeleteWifiTestRoomResult> callback)
        {
            this.param = param;
            this.callback = callback;
        }

        @Override
        public final void run()
        {
            RoomManagerDaoImpl roomManagerImp
                    = new RoomManagerDaoImpl(MobileSDKInitalCache.getInstance().getCtx());
            // 删除房间
            try
            {
                // Long.parseLong throws for a non-numeric id, and that case is reported as "-5".
                roomManagerImp.delete(Long.parseLong(param.getRoomId()));
                DeleteWifiTestRoomResult deleteWifiTestRoomResult = new DeleteWifiTestRoomResult();
                deleteWifiTestRoomResult.setSuccess(true);
                callback.handle(deleteWifiTestRoomResult);
            }
            catch (NumberFormatException e)
            {
                callback.exception(new ActionException("-5"));
            }
        }
    }

    @Override
    public void deleteWifiTestRoom(final DeleteWifiTestRoomParam param,
            final Callback<DeleteWifiTestRoomResult> callback)
    {
        // Only the presence of an id is checked here. Its numeric form is checked when the
        // runnable parses it.
        if (param == null || StringUtils.isEmpty(param.getRoomId()))
        {
            callback.exception(new ActionException("-5"));
            return;
        }
        ThreadUtils.execute(new DeleteRoomRunnable(param, callback));
    }

    /**
     * Returns every room from the DAO with no filtering.
     */
    private static final class QueryRoomListRunnable implements Runnable
    {
        private Callback<List<WiFiTestRoom>> callback;

        public QueryRoomListRunnable(final Callback<List<WiFiTestRoom>> callback)
        {
            this.callback = callback;
        }

        @Override
        public final void run()
        {
            RoomManagerDaoImpl roomManagerDaoImpl
                    = new RoomManagerDaoImpl(MobileSDKInitalCache.getInstance().getCtx());
            List<WiFiTestRoom> list = roomManagerDaoImpl.query();
            callback.handle(list);
        }
    }

    @Override
    public void queryWifiTestRoomList(final Callback<List<WiFiTestRoom>> callback)
    {
        // No init check is made, so the DAO is opened with whatever context the init cache holds.
        ThreadUtils.execute(new QueryRoomListRunnable(callback));
    }
}
