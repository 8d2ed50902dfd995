/*
 * Declares the message-list actions a presenter offers on top of the PresenterLifecycle hooks,
 * with syncFromServer reporting whether it could start.
 */
package com.fenvato.smarthome.module.message.list;

import com.fenvato.smarthome.base.PresenterLifecycle;

public interface MessageListPresenter extends PresenterLifecycle {

    /**
     * 刷新加载新消息
     */
    void refresh();

    /**
     * 清空历史消息
     */
    void clear();

    /**
     * 对当前家庭重新认证，没有当前家庭时返回false
     */
    boolean syncFromServer();

    /**
     * 加载历史消息
     */
    void loadPrevious();
}
