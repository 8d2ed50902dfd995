/*
 * Declares the whole-home Wi-Fi survey flow, all answered through callbacks: a
 * WifiEstimateTransaction from beginNewTest or getLatestTransactionByCurrentWiFi groups the point
 * tests, each point result is saved and listed per transaction, and the transaction's points are
 * combined into a ComprehensiveEvaluationResult that can be saved, compared, listed and deleted.
 * Test settings, the city and floor-plan catalogue, the floor plan attached to a transaction and
 * the user's rooms are managed alongside.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis;

import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.ComprehensiveEvaluationCompareResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.ComprehensiveEvaluationResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.ComprehensiveEvaluationUserInfo;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.CreateWifiTestRoomParam;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.CreateWifiTestRoomResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.DeleteWifiTestRoomParam;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.DeleteWifiTestRoomResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.ModifyWifiTestRoomParam;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.ModifyWifiTestRoomResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.SetTestFloorPlanResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.SetWifiTestSettingResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.SinglePointTestParam;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.SinglePointTestResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestFloorPlan;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestProvince;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestRoom;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestSetting;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WifiBroadbandAccount;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WifiEstimateTransaction;

import java.util.List;
import java.util.Map;

/**
 * Whole-home Wi-Fi survey: tests at points of a floor plan grouped in transactions, scoring,
 * comprehensive evaluations kept locally and in the cloud, test settings, rooms and floor plans.
 */
public interface IWifiTestService
{
    void beginNewTest(Callback<WifiEstimateTransaction> callback);

    /**
     * Resumes an existing transaction instead of starting one, chosen by the Wi-Fi the phone is
     * currently on.
     */
    void getLatestTransactionByCurrentWiFi(Callback<WifiEstimateTransaction> callback);

    /**
     * Runs a test at one point of the transaction; its SinglePointTestResult is the value
     * saveTestAtPoint takes.
     */
    void startTestAtPoint(WifiEstimateTransaction transaction, SinglePointTestParam param,
            Callback<SinglePointTestResult> callback);

    void saveTestAtPoint(SinglePointTestResult result, Callback<Boolean> callback);

    /**
     * Deletes one point result, named by its Long id, within the given transaction.
     */
    void deleteSinglePointTestResult(WifiEstimateTransaction wifiEstimateTransaction, Long id,
            Callback<Boolean> callback);

    void getSinglePointTestResultList(WifiEstimateTransaction transaction,
            Callback<List<SinglePointTestResult>> callback);

    /**
     * Combines every point of the transaction into one evaluation for the given user and device.
     */
    void comprehensiveEvaluationByAllPoint(WifiEstimateTransaction wifiEstimateTransaction,
            ComprehensiveEvaluationUserInfo comprehensiveEvaluationUserInfo,
            Callback<ComprehensiveEvaluationResult> callback);

    /**
     * Answers with a ComprehensiveEvaluationCompareResult holding a first and a second evaluation.
     */
    void compareEvaluationResult(ComprehensiveEvaluationResult firstComprehensiveEvaluationResult,
            ComprehensiveEvaluationResult secondComprehensiveEvaluationResult,
            Callback<ComprehensiveEvaluationCompareResult> callback);

    void saveComprehensiveEvaluationResult(ComprehensiveEvaluationUserInfo userInfo,
            ComprehensiveEvaluationResult result, Callback<Boolean> callback);

    /**
     * Reads the evaluations kept on the phone for this user; the FromCloud variant below reads the
     * cloud copies instead.
     */
    void queryComprehensiveEvaluationList(ComprehensiveEvaluationUserInfo userInfo,
            Callback<List<ComprehensiveEvaluationResult>> callback);

    void queryComprehensiveEvaluationListFromCloud(ComprehensiveEvaluationUserInfo userInfo,
            Callback<List<ComprehensiveEvaluationResult>> callback);

    /**
     * Takes Long ids, matching the long id field of ComprehensiveEvaluationResult rather than its
     * String evaluationResultId.
     */
    void deleteComprehensiveEvaluationList(List<Long> resultIds, Callback<Boolean> callback);

    void setWifiTestSetting(WiFiTestSetting wifiTestSetting, Callback<SetWifiTestSettingResult> callback);

    void getWifiTestSetting(Callback<WiFiTestSetting> callback);

    void getCurrentBroadbandAccount(Callback<WifiBroadbandAccount> callback);

    void getWifiTestCityList(Callback<List<WiFiTestProvince>> callback);

    /**
     * The floor plans are filtered by the string key/value pairs in query.
     */
    void getWifiTestFloorPlanList(Map<String, String> query, Callback<List<WiFiTestFloorPlan>> callback);

    /**
     * Attaches a floor plan to a transaction; getTestFloorPlan reads it back for the same
     * transaction.
     */
    void setTestFloorPlan(WifiEstimateTransaction transaction, WiFiTestFloorPlan floorPlan,
            Callback<SetTestFloorPlanResult> callback);

    void getTestFloorPlan(WifiEstimateTransaction transaction, Callback<WiFiTestFloorPlan> callback);

    /**
     * Room calls each take a dedicated param object and answer with a matching result type, while
     * queryWifiTestRoomList lists every room with no filter.
     */
    void createWifiTestRoom(CreateWifiTestRoomParam param, Callback<CreateWifiTestRoomResult> callback);

    void modifyWifiTestRoom(ModifyWifiTestRoomParam param, Callback<ModifyWifiTestRoomResult> callback);

    void deleteWifiTestRoom(DeleteWifiTestRoomParam param, Callback<DeleteWifiTestRoomResult> callback);

    void queryWifiTestRoomList(Callback<List<WiFiTestRoom>> callback);
}
