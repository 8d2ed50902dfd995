/*
 * Holds the list of per-optimisation outcomes after optimisations are applied; it has no JSON form
 * and the list is null until set.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import java.util.List;

/**
 * Results of the optimisations applied.
 */
public class StartOptimizationResult {
    private List<OptimizationResult> optimizationResultList;

    public List<OptimizationResult> getOptimizationResultList() {
        return optimizationResultList;
    }

    public void setOptimizationResultList(List<OptimizationResult> optimizationResultList) {
        this.optimizationResultList = optimizationResultList;
    }
}
