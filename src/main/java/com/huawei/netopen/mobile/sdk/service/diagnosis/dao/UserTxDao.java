/*
 * Records user-to-transaction pairs and returns the latest transaction id for a user.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.dao;

/**
 * Links Wi-Fi test transactions to the user they were made for.
 */
public interface UserTxDao
{
    long insert(String userId, int txId);

    int getLatestTxId(String userId);
}
