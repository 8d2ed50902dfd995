package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of setting the floor plan of a test transaction.
 */
public class SetTestFloorPlanResult extends BaseResult {
}
