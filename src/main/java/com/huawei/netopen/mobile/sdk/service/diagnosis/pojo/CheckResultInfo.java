/*
 * Holds the CheckResult entries returned for a check task; the list is null until set and the
 * getter returns the stored list itself.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import java.util.List;

/**
 * Results of a gateway check task so far.
 */
public class CheckResultInfo {
    private List<CheckResult> checkResultList;

    public List<CheckResult> getCheckResultList() {
        return checkResultList;
    }

    public void setCheckResultList(List<CheckResult> checkResultList) {
        this.checkResultList = checkResultList;
    }
}
