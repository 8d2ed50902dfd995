/*
 * Pairs two evaluation results as first and second; it computes nothing itself, so any difference
 * is read from the two ComprehensiveEvaluationResult objects it holds.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

/**
 * Two evaluations side by side.
 */
public class ComprehensiveEvaluationCompareResult {
    private ComprehensiveEvaluationResult first;

    private ComprehensiveEvaluationResult second;

    public ComprehensiveEvaluationResult getFirst() {
        return first;
    }

    public void setFirst(ComprehensiveEvaluationResult first) {
        this.first = first;
    }

    public ComprehensiveEvaluationResult getSecond() {
        return second;
    }

    public void setSecond(ComprehensiveEvaluationResult second) {
        this.second = second;
    }
}
