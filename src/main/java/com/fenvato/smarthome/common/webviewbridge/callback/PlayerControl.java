package com.fenvato.smarthome.common.webviewbridge.callback;

/**
 * Lets the host drive a file list's edit mode and select-all state.
 */
public interface PlayerControl {
    /**
     * 设置是否编辑模式
     *
     * @param mode true:编辑 false:退出编辑
     */
    void onEditModeChanged(boolean mode);

    /**
     * 设置是否全选
     *
     * @param selectAll true:全选 false:取消全选
     */
    void onSelectAllChanged(boolean selectAll);

    /**
     * 是否全选
     *
     * @return true:全选 false:未全选
     */
    boolean isAllSelected();
}
