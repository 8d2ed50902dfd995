/*
 * Declares local persistence for evaluation results, queried per user and device and removed by
 * their long row id.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.dao;

import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.ComprehensiveEvaluationResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.ComprehensiveEvaluationUserInfo;

import java.util.List;

/**
 * Local store of comprehensive Wi-Fi evaluation results.
 */
public interface EvaluationResultDao
{
    /**
     * Returns a long, the type of the result's local id field.
     */
    long insert(ComprehensiveEvaluationResult evaluationResult);

    void update(ComprehensiveEvaluationResult evaluationResult);

    void delete(long evaluationResultId);

    void delete(List<Long> evaluationResultIds);

    List<ComprehensiveEvaluationResult> query(ComprehensiveEvaluationUserInfo userInfo);
}
