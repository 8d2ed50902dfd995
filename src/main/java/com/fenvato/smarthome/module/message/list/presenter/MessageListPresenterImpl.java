/*
 * Drives the message list screen through one MessageCategoryAdapter whose messages are kept oldest
 * first, and hands it to the view through setAdapter2 after each change. onStop attaches
 * messageListener and loads the unread messages, or the ten newest when there are none; onStart
 * detaches the listener. refresh reloads from the oldest shown message up to now, and loadPrevious
 * prepends a page fetched by time with a limit of ten. clear deletes stored messages on a worker
 * thread. syncFromServer starts authentication of SessionManager's current family.
 */
package com.fenvato.smarthome.module.message.list.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BasePresenter;
import com.fenvato.smarthome.common.exception.AppException;
import com.fenvato.smarthome.common.utils.ListSorter;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.ThreadPoolManager;
import com.fenvato.smarthome.entity.db.DHwMessage;
import com.fenvato.smarthome.manager.AuthHwFamilyManager;
import com.fenvato.smarthome.manager.MessageManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.module.message.list.MessageListPresenter;
import com.fenvato.smarthome.module.message.list.view.MessageListView;
import com.fenvato.smarthome.module.message.category.MessageCategoryAdapter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;

/**
 * 描述：消息列表控制层实现
 */

public class MessageListPresenterImpl extends BasePresenter<MessageListView> implements MessageListPresenter {

    /**
     * This adapter is the single list source for every method here; refresh and loadPrevious treat
     * index 0 as the oldest shown message.
     */
    private MessageCategoryAdapter adapter;

    public MessageListPresenterImpl(MessageListView view, Context context) {
        super(view, context);
        adapter = new MessageCategoryAdapter(context, new ArrayList<>());
    }

    @Override
    public void onStop() {
        super.onStop();

        MessageManager.getInstance().addObserver(messageListener);

        // 获取所有未读消息
        List<DHwMessage> hwMessages = MessageManager.getInstance().getNotReadMessages();
        // 判断是否能获取到消息
        if (hwMessages == null || hwMessages.isEmpty()) {
            //读取页面显现时间前10条消息
            hwMessages = MessageManager.getInstance().getMessagesByMsgTime(System.currentTimeMillis(), 10);
        }

        // 判断是否已获得消息列表
        if (hwMessages != null) {
            // 将消息列表进行排序,按照从旧消息到新消息
            ListSorter.sortList(hwMessages, (Comparator<DHwMessage>) (o1, o2) -> Long.compare(o1.getMsgTime(), o2.getMsgTime()));
            // The adapter is replaced only when a query returned a list; if both queries return
            // null it keeps what it had, yet it is still handed to the view below.
            adapter.replaceMessages(hwMessages);
        }

        view.setAdapter2(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();

        MessageManager.getInstance().removeObserver(messageListener);
    }

    @Override
    public void refresh() {
        List<DHwMessage> hwMessages;
        // The query runs from the oldest shown message, itself included, up to now, and its
        // result replaces the whole list.
        if (!adapter.isEmpty()) {
            DHwMessage dHwMessage = adapter.getMessages().get(0);
            hwMessages = MessageManager.getInstance().getMessagesBetweenMsgTime(dHwMessage.getMsgTime() - 1, System.currentTimeMillis());
        } else {
            //读取最新的10条消息
            hwMessages = MessageManager.getInstance().getMessagesByMsgTime(System.currentTimeMillis(), 10);
            // They come newest first; the list keeps them oldest first.
            ListSorter.sortList(hwMessages, (Comparator<DHwMessage>) (o1, o2) -> Long.compare(o1.getMsgTime(), o2.getMsgTime()));
        }

        adapter.replaceMessages(hwMessages);

        view.setAdapter2(adapter);
    }

    /**
     * While attached to MessageManager, the listener appends a message only when the flag is true,
     * and it adds it at the end, which fits the oldest-first order. An empty list gets the adapter
     * set on the view again, while a non-empty one only gets a data-changed notification.
     */
    private MessageManager.MessageObserver messageListener = new MessageManager.MessageObserver() {
        @Override
        public void onMessageChanged(Observable observable, DHwMessage message, boolean b) {
            // 判断是否为新消息,否则不更新数据
            if (b) {
                // 判断消息列表是否为空
                if (adapter.isEmpty()) {
                    //说明为第一条数据
                    adapter.getMessages().add(message);
                    view.setAdapter2(adapter);
                } else {
                    //之前有数据
                    adapter.getMessages().add(message);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public void clear() {
        // When nothing is on screen, nothing is deleted and no loading dialog appears, even if
        // storage still holds messages.
        if (adapter.isEmpty()) return;
        view.showDefaultLoading();
        // The deletion runs on a pool thread; the adapter and the view are touched only inside
        // postOnMainThread, after the delete call returns.
        ThreadPoolManager.execute(() -> {
            MessageManager.getInstance().deleteAllMessages();
            ResourceUtils.postOnMainThread(() -> {
                view.dismissLoading();
                adapter.replaceMessages(null);
                view.setAdapter2(adapter);
            });
        });

    }


    @Override
    public boolean syncFromServer() {
        // When there is no current family, or its familyCode is empty, the method returns false
        // without showing a loading dialog.
        if (SessionManager.currentFamily == null || TextUtils.isEmpty(SessionManager.currentFamily.familyCode)) {
            return false;
        }
        view.showDefaultLoading();
        AuthHwFamilyManager.create(SessionManager.currentFamily.familyCode, SessionManager.currentFamily.gatewayId).startAuth(new AuthHwFamilyManager.AuthSwitchCallback() {
            @Override
            public void onSuccess() {
                view.dismissLoading();
            }

            @Override
            public void onFailure(AppException msg) {
                LogUtils.e(TAG, msg.getMessage());
                view.hideLoading();
                view.dismissLoading();
            }

            @Override
            public void onSwitchFamily() {
                view.hideLoading();
                view.dismissLoading();
            }
        });
        // True means authentication was started, not that it succeeded; the outcome only closes
        // the loading dialog in the callbacks above.
        return true;
    }

    @Override
    public void loadPrevious() {
        // -1 marks that there is no start time. It stays -1 when the list is empty and
        // getLastMessage returns null, and then the check below skips the whole load silently.
        Long msgTime = -1L;
        if (adapter.isEmpty()) {
            //说明还未有任何数据
            DHwMessage lastMessage = MessageManager.getInstance().getLastMessage();
            if (lastMessage != null) {
                msgTime = lastMessage.getMsgTime();
            }
        } else {
            // Index 0 is the oldest shown message, so the next page is looked up from its time.
            msgTime = adapter.getMessage(0).getMsgTime();
        }
        if (msgTime != null && msgTime > 0) {
            List<DHwMessage> hwMessages = MessageManager.getInstance().getMessagesByMsgTime(msgTime, 10);
            // An empty list and an empty result together mean there is nothing to show at all;
            // this case gets its own toast and returns early.
            if (adapter.isEmpty() && (hwMessages == null || hwMessages.isEmpty())) {
                LogUtils.d(TAG, "nomore message data");
                view.showToastById(R.string.message_no_news);
                view.setRefreshing(true);
                return;
            }
            //判断附加列表是否为空
            if (hwMessages.isEmpty()) {
                view.showToastById(R.string.message_no_more);
                view.setHasMore(true);
            } else {
                //将消息列表进行排序,按照从旧消息到新消息
                ListSorter.sortList(hwMessages, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareByTime((DHwMessage)o1, (DHwMessage)o2);
                    }

                    public int compareByTime(DHwMessage dHwMessage1, DHwMessage dHwMessage2) {
                        return Long.compare(dHwMessage1.getMsgTime(), dHwMessage2.getMsgTime());
                    }
                });
                adapter.prependMessages(0, hwMessages);
                view.setAdapter2(adapter);
                // The new messages take positions 0 to size-1. With 10 loaded messages this
                // scrolls to position 9, the newest of them, right above the previous first item.
                view.scrollToPosition(hwMessages.size() - 1);
            }
        }
    }
}
