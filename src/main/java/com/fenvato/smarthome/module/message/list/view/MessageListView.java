/*
 * Declares what the message-list presenter calls on its view beyond BaseView; scrollToPosition
 * receives a position, the last prepended index, not a size.
 */
package com.fenvato.smarthome.module.message.list.view;

import com.fenvato.smarthome.base.BaseView;
import com.fenvato.smarthome.module.message.category.MessageCategoryAdapter;

public interface MessageListView extends BaseView {
    void setAdapter2(MessageCategoryAdapter adapter);

    void setRefreshing(boolean isRefreshing);

    void setHasMore(boolean hasMore);

    void scrollToPosition(int size);

    void hideLoading();
}
