/*
 * Holds only the integer id of one survey transaction, which is 0 until setTxId is called.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

/**
 * A series of point tests (one survey); txId numbers it.
 */
public class WifiEstimateTransaction {
    private int txId;

    public int getTxId() {
        return txId;
    }

    public void setTxId(int txId) {
        this.txId = txId;
    }
}
