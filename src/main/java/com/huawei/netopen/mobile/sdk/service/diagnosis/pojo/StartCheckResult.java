/*
 * Carries the check task id returned when a gateway check starts, alongside the fields inherited
 * from BaseResult; the same id goes into the optimisation parameter.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of starting a gateway check; checkTaskId names the task for polling.
 */
public class StartCheckResult extends BaseResult {
    private String checkTaskId;

    public String getCheckTaskId() {
        return checkTaskId;
    }

    public void setCheckTaskId(String checkTaskId) {
        this.checkTaskId = checkTaskId;
    }
}
