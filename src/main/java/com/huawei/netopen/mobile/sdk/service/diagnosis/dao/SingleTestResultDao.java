/*
 * Declares local point-result persistence: results are listed per transaction id, the latest
 * transaction is found by BSSID, and a point's evaluation result id can be looked up.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.dao;

import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.SinglePointTestResult;

import java.util.List;

/**
 * Local store of single point Wi-Fi test results, grouped by test transaction.
 */
public interface SingleTestResultDao
{
    long insert(SinglePointTestResult singlePointTestResult);

    void update(SinglePointTestResult singlePointTestResult);

    void delete(long singeTestResultId);

    List<SinglePointTestResult> query(long txId);

    int getLatestTxId(String bssid);

    String getEvaluationResultId(long singlePointTestId);
}
