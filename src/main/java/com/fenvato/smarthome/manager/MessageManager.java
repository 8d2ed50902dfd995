/*
 * Coordinates push-message registration, paged download of event messages from the cloud into the
 * local database, and reads of those stored messages for the current family and account.
 * registerMessage installs a handler that passes each pushed message to messageCenter on a worker
 * thread, whose observers are MessageObserver subclasses added through addObserver. syncMessage
 * picks a starting message id and time, then syncMessageById fetches pages of 20, saving each and
 * recording progress in preferences keyed by family id, until a short or empty page, an error or
 * the global lock ends the run.
 */
package com.fenvato.smarthome.manager;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.netopen.mobile.sdk.service.message.pojo.Direction;
import com.huawei.netopen.mobile.sdk.service.message.pojo.MessageData;
import com.huawei.netopen.mobile.sdk.service.message.pojo.MessageQueryParam;
import com.huawei.netopen.mobile.sdk.service.message.pojo.MessageType;
import com.huawei.netopen.mobile.sdk.service.message.pojo.UnregisterMessageResult;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.common.callback.JsonCallback;
import com.fenvato.smarthome.common.exception.AppException;
import com.fenvato.smarthome.common.lock.GlobalLock;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.StringUtils2;
import com.fenvato.smarthome.common.utils.ThreadPoolManager;
import com.fenvato.smarthome.entity.db.DHwMessage;
import com.fenvato.smarthome.entity.db.DHwMessageDao;
import com.fenvato.smarthome.entity.db.DHwMessageTypeRecordDao;
import com.fenvato.smarthome.module.message.MessageNotifier;
import com.fenvato.smarthome.module.message.bean.MessageBean;
import com.fenvato.smarthome.storage.hw.HwSharedPreferences;
import com.fenvato.smarthome.storage.hw.dao.MessageDao;
import com.fenvato.smarthome.storage.hw.services.HwMessageService;

import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class MessageManager {
    public static String notificationTypeKey;
    public static int notificationId;

    private static final String TAG = "h";
    /**
     * Serializes registerMessage and unregisterMessage against each other; the sync methods do not
     * take it.
     */
    private static final Object LOCK = new Object();

    static {
        MessageManager.notificationId = 101;
        MessageManager.notificationTypeKey = "msg_notification_type";
    }

    private static MessageManager instance = new MessageManager();
    /**
     * True while a sync run is in flight; it is cleared when the run ends by lock, error, empty
     * page or short page, and a syncMessage call while it is true returns at once.
     */
    private boolean syncing = false;

    private MessageNotifier messageCenter;
    private MessageDao messageDao;
    private DHwMessageDao hwMessageDao;
    private DHwMessageTypeRecordDao hwMessageTypeRecordDao;

    /**
     * The DAO session comes from BaseApplication, so the application must be set up before this
     * class is first used, since the static instance field runs this constructor then.
     */
    private MessageManager() {
        this.messageCenter = MessageNotifier.getInstance();
        this.messageDao = MessageDao.getInstance();
        this.hwMessageDao = BaseApplication.getInstance().getDaoSession().getDHwMessageDao();
        this.hwMessageTypeRecordDao = BaseApplication.getInstance().getDaoSession().getDHwMessageTypeRecordDao();
    }

    public static MessageManager getInstance() {
        return MessageManager.instance;
    }

    public void registerMessage() {
        synchronized (MessageManager.LOCK) {
            // Registration is skipped entirely while the application's state flag is false.
            if (!BaseApplication.getInstance().getStateFlag()) {
                return;
            }

            LogUtils.a(MessageManager.TAG, "registerMessage ,gatewayId :" + SessionManager.currentGatewayId);
            // The family lookup is asynchronous and not awaited, and the handler is registered
            // either way, so "familyID" may still be empty when the first pushed messages arrive.
            if (TextUtils.isEmpty(HwSharedPreferences.getString("familyID"))) {
                FamilyManager.getInstance().getFamilyRegisterInfo();
            }

            // The push callback only schedules the work, so processMessage runs on a
            // ThreadPoolManager thread rather than inside the callback.
            HwMessageService.registerMessageHandle(data -> ThreadPoolManager.execute(() -> messageCenter.processMessage(data)));

        }
    }

    public void syncMessage() {
        // A second call during a run does nothing, so only one paging chain runs at a time.
        if (this.syncing) {
            LogUtils.a(MessageManager.TAG, "is syncMessage now.");
            return;
        }
        this.syncing = true;
        String familyId = HwSharedPreferences.getString("familyID");
        if (TextUtils.isEmpty(familyId)) {
            LogUtils.b(MessageManager.TAG, "the family_id is null");
            this.syncing = false;
            return;
        }

        // Progress is kept per family: "<familyId>SYNC_TIME" holds the time of the last synced
        // message and "<familyId>SYNC_FAMILY_MESSAGEID" its id.
        Long time = HwSharedPreferences.getLong(familyId + "SYNC_TIME");
        LogUtils.a(MessageManager.TAG, "syncMessage start: family_id:" + familyId + ",time:" + time);
        DHwMessage message = null;

        // With no stored time the start is the newest local message for this family plus account;
        // otherwise the local message at the stored time is looked up. On a fresh install with an
        // empty database time becomes now and message stays null.
        if (time <= 0l) {
            time = System.currentTimeMillis();
            message = this.messageDao.getLastMessage(familyId + HwSharedPreferences.getString("accountID"));
        } else {
            message = this.messageDao.getMessageByTime(familyId + HwSharedPreferences.getString("accountID"), time);
        }

        String familyMsgId;
        // A matching local message overrides the stored progress, so the preferences agree with
        // the database before paging resumes.
        if (message != null) {
            time = message.getMsgTime();
            familyMsgId = message.getFamilyMsgId();
            HwSharedPreferences.setLong(familyId + "SYNC_TIME", message.getMsgTime());
            HwSharedPreferences.setString(familyId + "SYNC_FAMILY_MESSAGEID", familyMsgId);
        } else {
            // Without a local match the last recorded id is reused; if that is empty too, the
            // query below starts from sequence -1.
            familyMsgId = HwSharedPreferences.getString(familyId + "SYNC_FAMILY_MESSAGEID");
        }
        // The chain starts at count 0, so its first response has nextCount 1 and sends no refresh
        // broadcast on an empty page or error.
        syncMessageById(time, familyMsgId, 0);
    }


    private void syncMessageById(final long syncTime, final String currentMsgId, final int syncCount) {
        LogUtils.a(MessageManager.TAG, "syncMsgById : " + currentMsgId + ",syncMsgCount:" + syncCount);
        // If the global lock is held the run stops here and syncing is cleared; the next
        // syncMessage resumes from the stored progress.
        if (GlobalLock.lock.isLocked()) {
            this.syncing = false;
            return;
        }
        final int nextCount = syncCount + 1;
        final MessageQueryParam messageQueryParam = new MessageQueryParam();
        // currentMsgId must be empty or a decimal number, because Long.parseLong throws on
        // anything else.
        if (TextUtils.isEmpty(currentMsgId)) {
            messageQueryParam.setCurrentSn(-1L);
        } else {
            messageQueryParam.setCurrentSn(Long.parseLong(currentMsgId));
        }

        // A response of exactly this many items is taken to mean more may follow, which drives the
        // recursion below.
        Long pageSize = 20L;

        messageQueryParam.setMaxCount(pageSize);
        // Each page asks for up to 20 EVENT messages in the FRONT direction from the current
        // sequence number.
        messageQueryParam.setDirection(Direction.FRONT);
        messageQueryParam.setMessageType(MessageType.EVENT);
        HwMessageService.queryMessage(messageQueryParam, new JsonCallback<List<MessageData>>() {
            public void onError(final AppException ex) {
                MessageManager.this.syncing = false;
                // Only runs that already fetched a full page broadcast REFRESH_ACTION, so
                // listeners reload what earlier pages saved.
                if (nextCount > 1) {
                    final Intent intent = new Intent();
                    intent.setAction(MessageDao.REFRESH_ACTION);
                    BaseApplication.getInstance().sendBroadcast(intent);
                }
                LogUtils.b(MessageManager.TAG, ex.getMessage());
            }

            void handleMessages(final List<MessageData> list) {
                LogUtils.a(MessageManager.TAG, "syncMsgById queryMessage success response size = " + ((list == null) ? 0 : list.size()));
                if (list == null || list.isEmpty()) {
                    MessageManager.this.syncing = false;
                    if (nextCount > 1) {
                        final Intent intent = new Intent();
                        intent.setAction(MessageDao.REFRESH_ACTION);
                        BaseApplication.getInstance().sendBroadcast(intent);
                    }
                } else {
                    // Progress starts from the previous time, and only the last item of the page
                    // moves time and id forward, and only when it parses into a MessageBean; if it
                    // does not, familyMsgId stays null and time stays syncTime.
                    Long time = syncTime;
                    String familyMsgId = null;
                    for (int size = list.size(), i = 0; i < size; ++i) {
                        final MessageData messageData = list.get(i);
                        final MessageBean messageBean = MessageDao.getInstance().messageBeanFromJson(messageData);
                        if (messageBean != null) {
                            // Messages are saved one at a time; the progress preferences are
                            // written only after the whole page has been processed.
                            MessageDao.getInstance().changeMessageAndSave(messageBean);
                            if (i == size - 1) {
                                familyMsgId = messageBean.getFamilyMsgId();
                                time = Long.parseLong(messageBean.getMsgTime());
                            }
                        }
                    }
                    final String familyId = HwSharedPreferences.getString("familyID");
                    // The time is always written, but the id is only overwritten with a non-blank
                    // value, so the last good id survives a page whose final item failed to parse.
                    HwSharedPreferences.setLong(String.valueOf(familyId) + "SYNC_TIME", time);
                    if (!StringUtils2.isBlank(familyMsgId)) {
                        HwSharedPreferences.setString(String.valueOf(familyId) + "SYNC_FAMILY_MESSAGEID", familyMsgId);
                    }
                    // The int size is compared with the unboxed Long page size. For example, 20
                    // items recurse with nextCount + 1, while 7 items end the run and broadcast if
                    // an id was recorded.
                    if (list.size() == pageSize) {
                        MessageManager.this.syncMessageById(time, familyMsgId, nextCount);
                    } else {
                        MessageManager.this.syncing = false;
                        if (!StringUtils2.isBlank(familyMsgId)) {
                            final Intent intent2 = new Intent();
                            intent2.setAction(MessageDao.REFRESH_ACTION);
                            BaseApplication.getInstance().sendBroadcast(intent2);
                        }
                    }
                }
            }

            @Override
            public void onResponse(List<MessageData> data) {
                handleMessages(data);

            }
        });
    }

    /**
     * The unregister outcome, success or error, is only logged; nothing here waits for it.
     */
    public void unregisterMessage() {

        synchronized (MessageManager.LOCK) {
            LogUtils.a(MessageManager.TAG, "unRegisterMessage...");

            HwMessageService.unregisterMessageHandle(new JsonCallback<UnregisterMessageResult>() {
                public void onError(final AppException ex) {
                    LogUtils.a(MessageManager.TAG, "unregister message : " + ex.getMessage());
                }

                void handleUnregisterResult(final UnregisterMessageResult unregisterMessageResult) {
                    LogUtils.a(MessageManager.TAG, "unregister message : " + unregisterMessageResult.toJSONObject());
                }

                public void onResponse(final UnregisterMessageResult unregisterMessageResult) {
                    handleUnregisterResult(unregisterMessageResult);
                }
            });

        }
    }

    /**
     * Observers are held by messageCenter, so they are notified of messages it processes from
     * pushes registered above.
     */
    public void addObserver(final MessageObserver messageObserver) {
        this.messageCenter.addObserver(messageObserver);
    }

    public void removeObserver(final MessageObserver messageObserver) {
        this.messageCenter.deleteObserver(messageObserver);
    }

    public DHwMessage getLastMessage() {
        String familyId = HwSharedPreferences.getString("familyID");
        final String accountId = HwSharedPreferences.getString("accountID");
        // Local messages are keyed by family id and account id joined into one string, for example
        // "F1" and "A9" give "F1A9".
        return this.messageDao.getLastMessage(familyId + accountId);
    }

    public Map<String, Boolean> getCategories() {
        String familyId = HwSharedPreferences.getString("familyID");
        final String accountId = HwSharedPreferences.getString("accountID");
        // Categories take the two ids separately rather than the joined message key.
        return this.messageDao.getCategorys(familyId, accountId);
    }

    public int getNotReadMessageCount() {
        String familyId = HwSharedPreferences.getString("familyID");
        final String accountId = HwSharedPreferences.getString("accountID");
        // The DAO count is narrowed to int by the cast.
        return (int) this.messageDao.getNotReadMessageCount(familyId, accountId);
    }

    public List<DHwMessage> getNotReadMessages() {
        String familyId = HwSharedPreferences.getString("familyID");
        final String accountId = HwSharedPreferences.getString("accountID");
        return this.messageDao.getNotReadMessages(familyId, accountId);
    }

    public List<DHwMessage> getMessagesByMsgTime(final long n, final int n2) {
        String familyId = HwSharedPreferences.getString("familyID");
        final String accountId = HwSharedPreferences.getString("accountID");
        return this.messageDao.getMessagesByMsgTime(familyId, accountId, n, n2);
    }

    public List<DHwMessage> getMessagesBetweenMsgTime(final long n, final long n2) {
        String familyId = HwSharedPreferences.getString("familyID");
        final String accountId = HwSharedPreferences.getString("accountID");
        return this.messageDao.getMessagesBetweenMsgTime(familyId, accountId, n, n2);
    }

    public void saveCategories(final Map<String, Boolean> map) {
        String familyId = HwSharedPreferences.getString("familyID");
        final String accountId = HwSharedPreferences.getString("accountID");
        // Saving is skipped unless both ids are set, whereas the read methods above query with
        // whatever is stored.
        if (!TextUtils.isEmpty(familyId) && !TextUtils.isEmpty(accountId)) {
            this.messageDao.insertOrUpdateCategorys(familyId, accountId, map);
        }
    }

    public void saveMessage(final DHwMessage dhwMessage) {
        this.messageDao.insertOrUpdate(dhwMessage);
    }

    public void deleteAllMessages() {
        String familyId = HwSharedPreferences.getString("familyID");
        final String accountId = HwSharedPreferences.getString("accountID");
        if (!TextUtils.isEmpty(familyId) && !TextUtils.isEmpty(accountId)) {
            // Deletes every local message under the joined family-plus-account key; nothing
            // happens unless both ids are set.
            this.messageDao.deleteAllMessages(familyId + accountId);
        }
    }

    /**
     * Turns the untyped Observer update into a typed onMessageChanged callback; update is final,
     * so subclasses only implement onMessageChanged.
     */
    public abstract static class MessageObserver implements Observer {

        /**
         * This method is called whenever the observed object is changed. An
         * application calls an <tt>Observable</tt> object's
         * <code>notifyObservers</code> method to have all the object's
         * observers notified of the change.
         *
         * @param o   the observable object.
         * @param arg an argument passed to the <code>notifyObservers</code>
         *            method.
         */
        @Override
        @Deprecated
        public final void update(final Observable o, final Object arg) {

            // Only a Map carrying a DHwMessage under "msgModel" and a String under "operateType"
            // is dispatched; any other argument is silently ignored.
            if (arg instanceof Map) {
                final Map<String, Object> map = (Map) arg;

                final Object value = map.get("msgModel");
                final Object value2 = map.get("operateType");

                if (value instanceof DHwMessage && value2 instanceof String) {
                    // The call is queued through the application's messageDispatcher rather than
                    // run on the notifying thread; isNew is true only when operateType is "add".
                    BaseApplication.getInstance().messageDispatcher.post(
                            () -> onMessageChanged(o, (DHwMessage) value, ("add").equals(value2)));
                }
            }
        }

        /**
         * 消息事件
         *
         * @param o          被观察的对象
         * @param dhwMessage 消息对象
         * @param isNew      是否是新消息
         */
        public abstract void onMessageChanged(final Observable o, final DHwMessage dhwMessage, final boolean isNew);
    }


}
