package com.fenvato.smarthome.common.callback2;

/**
 * 数据状态更新回调
 *
 */
public interface StatusListener {
    /**
     * 改变数据状态
     *
     * @param status int
     */
    void onStatusChanged(int status);
}
