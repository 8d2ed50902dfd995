package com.fenvato.smarthome.common.webviewbridge.callback;

/**
 * Lets the host drive a player's control bar visibility and lock state.
 */
public interface PlayerControl {
    /**
     * 设置控制栏是否可见
     *
     * @param visible true:显示控制栏 false:隐藏控制栏
     */
    void setControlsVisible(boolean visible);

    /**
     * 设置是否锁定
     *
     * @param locked true:锁定 false:取消锁定
     */
    void setLocked(boolean locked);

    /**
     * 是否锁定
     *
     * @return true:锁定 false:未锁定
     */
    boolean isLocked();
}
