/*
 * Keeps a local store of gateway and app messages, plus a per-account choice of which message
 * categories to show, in two greenDAO tables reached through the application's DaoSession.
 * messageBeanFromJson turns an incoming SDK MessageData into a MessageBean, filling in or
 * rewriting its category and source fields. changeMessageAndSave then persists only some
 * categories, through insertOrUpdate. Paging by time, unread counts and unread lists all go
 * through getCategoryBuilder, which turns the stored category switches from getCategorys into one
 * query. The FamilyId column holds a family ID with an account ID appended, and callers pass that
 * combined string as the family key.
 */
package com.fenvato.smarthome.storage.hw.dao;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.huawei.netopen.mobile.sdk.service.message.pojo.MessageData;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.common.entity.AccountInfo;
import com.fenvato.smarthome.common.utils.AppUtils;
import com.fenvato.smarthome.common.utils.JsonUtils;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.StringUtils2;
import com.fenvato.smarthome.entity.db.DHwMessage;
import com.fenvato.smarthome.entity.db.DHwMessageDao;
import com.fenvato.smarthome.entity.db.DHwMessageTypeRecord;
import com.fenvato.smarthome.entity.db.DHwMessageTypeRecordDao;
import com.fenvato.smarthome.module.message.bean.MessageBean;
import com.fenvato.smarthome.module.message.bean.MessageContent;
import com.fenvato.smarthome.storage.hw.HwSharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;
import org.json.JSONObject;

public final class MessageDao {
    public static final String MSG_SRC_PLUGIN = "PLUGIN";

    public static final int PAGE_SIZE = 20;

    public static final String NOT_FIRST_LOGIN = "IS_FIRST_LOGIN";

    public static final String CURRENT_CATEGORYTYPE = "CURRENT_CATEGORYTYPE";
    public static final String CURRENT_CATEGORYNAMEID = "CURRENT_CATEGORYNAMEID";

    public static final String CATEGORY_TYPE = "CATEGORY_TYPE";
    public static final String CATEGORY_ALL = "ALL";
    public static final String CATEGORY_APP = "APP";
    public static final String CATEGORY_FAMILYMESSAGE = "FAMILYMESSAGE";
    public static final String CATEGORY_SMARTSCENE = "SMARTSCENE";
    public static final String CATEGORY_SMARTDEVICE = "SMARTDEVICE";
    public static final String CATEGORY_SMARTDEVICE_ALARM = "SMARTDEVICE_ALARM";
    public static final String CATEGORY_SMARTDEVICE_LINE = "SMARTDEVICE_LINE";
    public static final String CATEGORY_SMARTDEVICE_OTHER = "SMARTDEVICE_OTHER";
    public static final String CATEGORY_HOMENETWORK = "HOMENETWORK";
    public static final String CATEGORY_MONITORING = "MONITORING";
    public static final String CATEGORY_SERVICE = "SERVICE_MESSAGE";
    public static final String CATEGORY_HOMESTORAGE = "HOMESTORAGE"; //家庭存储
    public static final String CATEGORY_SYSTEM = "SYSTEM";

    public static final int MAXNUM = 20;

    public static final String CURRENT_OMUSER = "CURRENT_OMUSER";
    public static final String SYNC_FAMILY_MESSAGEID = "SYNC_FAMILY_MESSAGEID";
    public static final String SYNC_TIME = "SYNC_TIME";

    /**
     * Action string built from the app's package name when the class loads, so BaseApplication
     * must already have an instance the first time this class is touched.
     */
    public static final String REFRESH_ACTION = BaseApplication.getInstance().getPackageName()
            + ".com.huawei.netopen.service.MSGSERVICE.REFRESH";

    public static final String MSG_SRC_FAMILY = "FAMILY";
    public static final String MSG_SRC_GATEWAY = "GATEWAY";
    public static final String MSG_SRC_SYSTEM = "SYSTEM";
    public static final String MSG_SRC_APP = "APP";
    public static final String MSG_SRC_SMARTDEVICE = "SMARTDEVICE";
    public static final String MSG_SRC_SMARTSCENE = "SMARTSCENE";

    public static final int HAVE_MSG = 1;
    public static final int NOT_HAVE_MSG = 0;
    public static final int UPDATE_MSG = 2;

    public static final int FILE_URL = 200;
    public static final int THUMB_URL = 100;
    /**
     * The order matters because fillMessageBeanDataForFamily reads index 5 (DEVICE_OFFLINE)
     * directly. getMsgEvents hands out a clone, so callers cannot change this shared array.
     */
    private static final String[] MSG_EVENTS = {
            "ALARM_DOOR_OPEN", "ALARM_DOOR_CLOSE", "ALARM_MOTION",
            "ALARM_LOW_BATTERY", "DEVICE_ONLINE", "DEVICE_OFFLINE",
            "GATEWAY_ONLINE", "GATEWAY_OFFLINE"
    };
    private static final String TAG = MessageDao.class.getName();
    private static final boolean IS_NOT_CHECK_FIRST_LOGIN = true;
    /**
     * Eager singleton created during class initialisation from the application context, so the
     * application's DaoSession has to be ready before getInstance is first called.
     */
    private static MessageDao msgDao = new MessageDao(BaseApplication.getInstance());
    private Context ctx;
    private Intent noticeMsgIntent;
    private DHwMessageDao dHwMessageDao;
    private DHwMessageTypeRecordDao dHwrecordDao;
    private boolean syncMsging = false;
    private List<AccountInfo> accounts;
    private int count;
    private int syncMsgCount;

    /**
     * Private so the instance above stays the only one; both DAOs come from the same DaoSession
     * and are kept for the instance's life.
     */
    private MessageDao(Context ctx) {
        this.ctx = ctx;
        dHwMessageDao = BaseApplication.getInstance().getDaoSession().getDHwMessageDao();
        dHwrecordDao = BaseApplication.getInstance().getDaoSession().getDHwMessageTypeRecordDao();
    }

    public static String[] getMsgEvents() {
        return MSG_EVENTS.clone();
    }

    public static MessageDao getInstance() {
        return msgDao;

    }

    /**
     * Pages backwards through shown messages: returns up to limit rows strictly older than
     * msgTime, newest first, within this family and account's category switches. Passing the
     * MsgTime of the oldest row already shown fetches the next page. A limit of 0 or less falls
     * back to 10.
     */
    public synchronized List<DHwMessage> getMessagesByMsgTime(String familyId, String account, long msgTime, int limit) {
        if (limit <= 0) {
            limit = 10;
        }
        //查询所有该条件下的信息集合
        List<DHwMessage> messageList = getCategoryBuilder(familyId, account, -1).
                where(DHwMessageDao.Properties.MsgTime.lt(msgTime))
                .orderDesc(DHwMessageDao.Properties.MsgTime)
                .limit(limit).list();
        return messageList;
    }

    /**
     * Returns shown messages with MsgTime greater than startTime and at most endTime, oldest
     * first, with no row limit. For example, startTime 1000 and endTime 2000 include a message at
     * 2000 but not one at 1000.
     */
    @SuppressWarnings("unchecked")
    public synchronized List<DHwMessage> getMessagesBetweenMsgTime(String familyId, String account, long startTime,
                                                                   long endTime) {
        //查询所有该条件下的信息集合
        List<DHwMessage> messageList = getCategoryBuilder(familyId, account, -1).
                where(DHwMessageDao.Properties.MsgTime.gt(startTime), DHwMessageDao.Properties.MsgTime.le(endTime))
                .orderAsc(DHwMessageDao.Properties.MsgTime).list();
        return messageList;
    }

    /**
     * Same lookup as checkMsgExist with the arguments in the other order. familyId is the combined
     * family and account key, and greenDAO's unique throws a DaoException if more than one row
     * matches.
     */
    public DHwMessage findById(String familyMsgId, String familyId) {
        return checkMsgExist(familyId, familyMsgId);
    }

    /**
     * Reads every unread message in the shown categories, oldest first, and marks each one read
     * (status 1) in the database before returning. A second call therefore returns an empty list
     * unless new unread rows were stored in between.
     */
    public synchronized List<DHwMessage> getNotReadMessages(String familyId, String account) {
        List<DHwMessage> messageList = getCategoryBuilder(familyId, account, 0).
                orderAsc(DHwMessageDao.Properties.MsgTime)
                .list();
        for (DHwMessage message : messageList) {
            message.setReadStatus(1);
            dHwMessageDao.update(message);
        }
        return messageList;
    }

    /**
     * Counts unread rows with the same category filter as getNotReadMessages, but marks nothing as
     * read.
     */
    public synchronized long getNotReadMessageCount(String familyId, String account) {
        return getCategoryBuilder(familyId, account, 0).count();
    }

    /**
     * 取所有缓存的类型消息
     */
    private QueryBuilder<DHwMessage> getCategoryBuilder(String familyId, String account, int readStatus) {

        // readStatus -1 means no read-status filter. 0 and 1 are the unread and read values this
        // class writes, and 2 is also accepted. Anything else fails at once with a
        // RuntimeException.
        if (readStatus > 2 || readStatus < -1) {
            throw new RuntimeException("this readStatus is need in [-1,0,1,2] readStatus = " + readStatus);
        }
        QueryBuilder<DHwMessage> queryBuilder = dHwMessageDao.queryBuilder();
        // Each key read below is unboxed from Boolean, so the map must hold all seven category
        // keys that getCategorys writes as defaults.
        Map<String, Boolean> allCategory = getCategorys(familyId, account);
        List<String> allType = new ArrayList<>();
        if (allCategory.get(CATEGORY_SMARTSCENE)) {
            allType.add(CATEGORY_SMARTSCENE);
        }
        if (allCategory.get(CATEGORY_HOMENETWORK)) {
            allType.add(CATEGORY_HOMENETWORK);
        }
        if (allCategory.get(CATEGORY_SYSTEM)) {
            allType.add(CATEGORY_SYSTEM);
        }
        // SMARTDEVICE has a master switch and three sub-switches. ALARM covers events starting
        // with ALARM, LINE covers events starting with DEVICE (such as DEVICE_ONLINE and
        // DEVICE_OFFLINE), and OTHER covers every other event name.
        Boolean needDevice = allCategory.get(CATEGORY_SMARTDEVICE);
        Boolean needAlarm = allCategory.get(CATEGORY_SMARTDEVICE_ALARM);
        Boolean needLine = allCategory.get(CATEGORY_SMARTDEVICE_LINE);
        Boolean needOther = allCategory.get(CATEGORY_SMARTDEVICE_OTHER);
        if (!(needAlarm || needLine || needOther)) { //如果告警在线其他都不需要的话 就不需要设备
            needDevice = false;
        }
        // Only when the master switch and all three sub-switches are on is SMARTDEVICE matched by
        // category alone, with no test on MsgEvent.
        if (needDevice && needAlarm && needLine && needOther) {
            allType.add(CATEGORY_SMARTDEVICE);
        }
        // Rows are stored with familyId and account concatenated in FamilyId. For example, family
        // "F1" and account "100" match rows whose FamilyId is "F1100".
        String strFamilyAccount = familyId + account;
        WhereCondition whereFamily = DHwMessageDao.Properties.FamilyId.eq(strFamilyAccount);
        WhereCondition whereAllCategory = DHwMessageDao.Properties.CategoryType.in(allType);
        // Partial device selection: a row matches if its category is one of the fully enabled
        // ones, or if its category is SMARTDEVICE and its MsgEvent passes the sub-switch pattern
        // chosen here.
        if (!(needDevice && needAlarm && needLine && needOther) && needDevice) {//如果告警在线其他并不都同显示的话....
            WhereCondition whereDevice;
            // ALARM and LINE on with OTHER off keeps only device events whose names start with
            // ALARM or DEVICE.
            if (needAlarm && needLine) {
                whereDevice = queryBuilder.or(
                        DHwMessageDao.Properties.MsgEvent.like("ALARM%"),
                        DHwMessageDao.Properties.MsgEvent.like("DEVICE%"));
            } else if (needAlarm && needOther) {
                // ALARM and OTHER on with LINE off becomes NOT LIKE 'DEVICE%'. This keeps
                // ALARM_MOTION and any event without either prefix, but drops DEVICE_ONLINE.
                whereDevice = new WhereCondition.PropertyCondition(DHwMessageDao.Properties.MsgEvent,
                        "NOT LIKE ?", "DEVICE%");
            } else if (needLine && needOther) {
                // LINE and OTHER on with ALARM off drops only events whose names start with ALARM.
                whereDevice = new WhereCondition.PropertyCondition(DHwMessageDao.Properties.MsgEvent,
                        "NOT LIKE ?", "ALARM%");
            } else if (needAlarm) {
                whereDevice = DHwMessageDao.Properties.MsgEvent.like("ALARM%");
            } else if (needLine) {
                whereDevice = DHwMessageDao.Properties.MsgEvent.like("DEVICE%");
            } else if (needOther) {
                // OTHER alone needs both prefixes excluded, so DEVICE_OFFLINE and ALARM_DOOR_OPEN
                // are both hidden while any other event name stays.
                whereDevice = queryBuilder.and(new WhereCondition.PropertyCondition(DHwMessageDao.Properties.MsgEvent,
                                "NOT LIKE ?", "DEVICE%"),
                        new WhereCondition.PropertyCondition(DHwMessageDao.Properties.MsgEvent,
                                "NOT LIKE ?", "ALARM%"));
            } else {
                whereDevice = null;
            }

            // When scene, network and system are all off, allType is empty. The device condition
            // is then used on its own instead of being OR-ed with an empty IN list.
            if (!allType.isEmpty()) {
                queryBuilder = queryBuilder.where(whereFamily, queryBuilder
                        .or(whereAllCategory, queryBuilder
                                .and(DHwMessageDao.Properties.CategoryType.eq("SMARTDEVICE"),
                                        whereDevice)));
            } else {
                queryBuilder = queryBuilder.where(whereFamily, queryBuilder
                        .and(DHwMessageDao.Properties.CategoryType.eq("SMARTDEVICE"),
                                whereDevice));
            }
        } else {
            // Here device messages are either fully on (already in allType) or fully off, so the
            // category IN list alone decides.
            queryBuilder = queryBuilder.where(whereFamily, whereAllCategory);
        }
        // The read-status condition is added to the same builder, so it is AND-ed with the family
        // and category conditions.
        if (readStatus != -1) {
            queryBuilder.where(DHwMessageDao.Properties.ReadStatus.eq(readStatus));
        }
        return queryBuilder;
    }

    /**
     * Loads one family and account's show/hide switches from the type-record table, where they are
     * stored as a JSON map of category name to Boolean. If there is no record, the JSON is empty,
     * it cannot be parsed, or it parses to an empty map, all seven categories are switched on.
     * That default is written back, so the next call finds a stored record.
     */
    public Map<String, Boolean> getCategorys(String familyId, String account) {
        Map<String, Boolean> result = new HashMap<>();
        //查询限定类型的记录下 全转成boolean值
        DHwMessageTypeRecord item = dHwrecordDao.queryBuilder().where(
                DHwMessageTypeRecordDao.Properties.FamilyId.eq(familyId),
                DHwMessageTypeRecordDao.Properties.AccountID.eq(account)
        ).unique();
        if (item != null && !TextUtils.isEmpty(item.getShowMessageTypesJson())) {
            try {
                result = JsonUtils.fromJsonType(item.getShowMessageTypesJson(),
                        new TypeToken<Map<String, Boolean>>() {
                        });
            } catch (Exception e) {
                LogUtils.error(TAG, e.getMessage());
            }
        }
        // A parse failure only logs, leaving result as the empty map created above, so it also
        // ends up on this default path.
        if (result == null || result.isEmpty()) {
            if (result == null) {
                result = new HashMap<>();
            }
            result.put(CATEGORY_SMARTDEVICE, true);
            result.put(CATEGORY_SMARTDEVICE_ALARM, true);
            result.put(CATEGORY_SMARTDEVICE_LINE, true);
            result.put(CATEGORY_SMARTDEVICE_OTHER, true);
            result.put(CATEGORY_SMARTSCENE, true);
            result.put(CATEGORY_HOMENETWORK, true);
            result.put(CATEGORY_SYSTEM, true);
            DHwMessageTypeRecord newItem = new DHwMessageTypeRecord();
            newItem.setFamilyId(familyId);
            // account must be a decimal number, or Long.parseLong throws NumberFormatException. It
            // is stored as the numeric AccountID that the query above compares against.
            newItem.setAccountID(Long.parseLong(account));
            newItem.setShowMessageTypesJson(JsonUtils.toJson(result));
            dHwrecordDao.insertOrReplace(newItem);
        }
        return result;
    }

    /**
     * Saves the caller's switch map as JSON through insertOrReplace without checking which keys it
     * holds. getCategoryBuilder later unboxes each of the seven keys it reads. account must parse
     * as a long, as in getCategorys.
     */
    public void insertOrUpdateCategorys(String familyId, String account, Map<String, Boolean> memoryMap) {
        DHwMessageTypeRecord item = new DHwMessageTypeRecord();
        item.setAccountID(Long.parseLong(account));
        item.setFamilyId(familyId);
        item.setShowMessageTypesJson(JsonUtils.toJson(memoryMap));
        dHwrecordDao.insertOrReplace(item);
    }

    /**
     * 将所有相关记录置为可读
     */
    public void updateNotReadStatusToRead(String familyID) {
        // Marks every unread row under the combined family/account key as read, one update per
        // row. Unlike getNotReadMessages it applies no category filter, so hidden categories are
        // cleared too.
        List<DHwMessage> messages = dHwMessageDao.queryBuilder().
                where(DHwMessageDao.Properties.FamilyId.eq(familyID),
                        DHwMessageDao.Properties.ReadStatus.eq(0)).list();
        for (DHwMessage message : messages) {
            message.setReadStatus(1);
            dHwMessageDao.update(message);
        }
    }

    /**
     * 更新指定MsgId 消息的已读状态
     */
    public void updateReadStatus(String familyID, String msgId, int readStatus) {
        // Finds a single message by combined family key and MsgId. A missing row is ignored
        // silently, and greenDAO's unique throws DaoException if several rows share the MsgId.
        DHwMessage message = dHwMessageDao.queryBuilder().
                where(DHwMessageDao.Properties.FamilyId.eq(familyID),
                        DHwMessageDao.Properties.MsgId.eq(msgId)).unique();
        if (message == null) {
            return;
        }
        message.setReadStatus(readStatus);
        dHwMessageDao.update(message);
    }

    /**
     * Upserts keyed on FamilyId plus FamilyMsgId (the SDK sequence number). When a row with that
     * pair exists, its primary key is copied onto msg, so insertOrReplace overwrites that row
     * instead of adding a second one.
     */
    public void insertOrUpdate(DHwMessage msg) {
        try {
            DHwMessage existing = this.checkMsgExist(msg.getFamilyId(), msg.getFamilyMsgId());
            if (existing != null) {
                msg.setId(existing.getId());
            }

            LogUtils.info(TAG, "insertOrUpdate DHwMessage:" + msg.toString());
            dHwMessageDao.insertOrReplace(msg);
        } catch (DaoException e) {
            e.printStackTrace();
            LogUtils.error(TAG, "insertOrUpdate DHwMessage error :" + e.getMessage());
        }

    }

    /**
     * 查询已存在的消息
     */

    public DHwMessage checkMsgExist(String familyId, String familyMsgId) {

        // Returns null when no row has this pair.
        return dHwMessageDao.queryBuilder().where(
                DHwMessageDao.Properties.FamilyId.eq(familyId),
                DHwMessageDao.Properties.FamilyMsgId.eq(familyMsgId)
        ).unique();
    }

    /**
     * Converts an SDK push message into a MessageBean. Fields are copied first. If the SDK
     * supplied a category type, fillMessageBeanData adjusts it and smart-scene names are resolved.
     * If it did not, the two fill methods infer category and source type from the detail view,
     * source type and event. Returns null only for null input.
     */
    public MessageBean messageBeanFromJson(MessageData myMessage) {
        if (myMessage == null) {
            return null;
        }
        MessageBean messageBean = new MessageBean();
        MessageContent messageContent = new MessageContent();

        // The logged-in account ID from shared preferences is appended, matching the combined
        // FamilyId format the queries use.
        messageBean.setFamilyId(myMessage.getData().get("familyID") + HwSharedPreferences.getString("accountID"));
        messageBean.setFamilyMsgId(myMessage.getSn());
        // The SDK data map must contain msgId, or toString throws NullPointerException. A missing
        // aysncFlag, by contrast, becomes an empty string below.
        messageBean.setMsgId(myMessage.getData().get("msgId").toString());
        messageBean.setCategoryType(myMessage.getCategoryType());
        messageBean.setCategoryNameID(myMessage.getCategoryNameID());
        String categoryName = myMessage.getCategoryName();
        // An empty or null category name falls back to the symbolic name.
        if (categoryName == null || categoryName.isEmpty()) {
            categoryName = myMessage.getSymbolicName();
        }
        messageBean.setCategoryName(categoryName);
        messageBean.setMsgSrc(myMessage.getMsgSrc());
        messageBean.setMsgEvent(myMessage.getMsgEvent());
        // Family messages take their source name from msgSrcName; every other category uses the
        // message name instead.
        if (CATEGORY_FAMILYMESSAGE.equals(messageBean.getCategoryType())) {
            messageBean.setMsgSrcName(myMessage.getMsgSrcName());
        } else {
            messageBean.setMsgSrcName(myMessage.getMessageName());
        }
        messageBean.setMsgSrcType(myMessage.getMsgSrcType());
        messageBean.setMsgTime(myMessage.getMsgTime());
        messageBean.setAysncFlag(myMessage.getData().get("aysncFlag") == null ? "" :
                myMessage.getData().get("aysncFlag").toString());
        messageBean.setKickOutClientId((String) myMessage.getParamDic().get("kickOutClientId"));

        messageContent.setContent(myMessage.getMessageContent());
        messageContent.setDetailView(myMessage.getDetailView());
        messageContent.setMsgEvent(myMessage.getMsgEvent());
        messageContent.setParams(myMessage.getParamDic());
        messageContent.setAppName(myMessage.getMessageName());
        messageContent.setSymbolicName(myMessage.getSymbolicName());
        messageContent.setTitle(myMessage.getTitle());
        messageBean.setMsgContent(messageContent);

        if (!StringUtils2.isBlank(messageBean.getCategoryType())) {
            fillMessageBeanData(messageBean);
            // Scene messages without a source name get one from the "name" param. If that is
            // blank, the "type" param picks a localized default name for the built-in leave-home
            // and go-home scenes, and any other type leaves the name blank. Skipped in maintenance
            // mode, the same mode in which fillMessageBeanData clears scene-trigger sources.
            if (CATEGORY_SMARTSCENE.equalsIgnoreCase(messageBean.getCategoryType()) && StringUtils2.isBlank(messageBean.getMsgSrcName())) {
                if (!AppUtils.isInMaintenance(BaseApplication.getInstance())) {
                    JSONObject paramDic = new JSONObject(messageBean.getMsgContent().getParams());
                    String smartSceneName = JsonUtils.optString(paramDic, "name");
                    if (StringUtils2.isBlank(smartSceneName)) {
                        String sceneType = JsonUtils.optString(paramDic, "type");
                        if ("DEFAULT_LEAVE_HOME".equals(sceneType)) {
                            smartSceneName = BaseApplication.getInstance().getResources().getString(R.string.default_away_scene);
                        } else if ("DEFAULT_GO_HOME".equals(sceneType)) {
                            smartSceneName = BaseApplication.getInstance().getResources().getString(R.string.default_home_scene);
                        }
                    }
                    messageBean.setMsgSrcName(smartSceneName);
                    messageBean.setMsgSrcType(CATEGORY_SMARTSCENE);
                    messageBean.setCategoryType(CATEGORY_SMARTSCENE);
                }
            }
            return messageBean;
        }

        if (messageBean.getMsgContent() == null) {
            return messageBean;
        }
        // With no category type, fillMessageBeanDataForFamily handles a blank detail view and
        // fillMessageBeanDataForDeviceList handles DEVICE_LIST and APP detail views. These
        // conditions do not overlap, so at most one of them changes the bean.
        fillMessageBeanDataForFamily(messageBean);
        fillMessageBeanDataForDeviceList(messageBean);
        return messageBean;
    }

    /**
     * Infers the category for messages whose detail view is DEVICE_LIST or APP; any other detail
     * view leaves the bean unchanged.
     */
    private void fillMessageBeanDataForDeviceList(MessageBean messageBean) {
        if ("DEVICE_LIST".equals(messageBean.getMsgContent().getDetailView())) {
            // A triggered scene shown as a device list is reclassed as SMARTSCENE and named from
            // the "name" param. In maintenance mode this test fails and the message falls through
            // to the SMARTDEVICE branch below.
            if ("SCENE_TRIGGERRED".equalsIgnoreCase(messageBean.getMsgContent().getMsgEvent()) &&
                    !AppUtils.isInMaintenance(BaseApplication.getInstance())) {
                JSONObject paramDic = new JSONObject(messageBean.getMsgContent().getParams());
                String smartSceneName = JsonUtils.optString(paramDic, "name");
                messageBean.setMsgSrcName(smartSceneName);
                messageBean.setMsgSrcType(CATEGORY_SMARTSCENE);
                messageBean.setCategoryType(CATEGORY_SMARTSCENE);
            } else if ("NEW_SMARTDEVICE_ACCESS".equalsIgnoreCase(messageBean.getMsgContent().getMsgEvent())) {
                messageBean.setMsgSrcType(MSG_SRC_GATEWAY);
                messageBean.setCategoryType(MessageDao.CATEGORY_HOMENETWORK);
            } else {
                // Every other device-list event becomes a device message; both constants here hold
                // "SMARTDEVICE". The source name doubles as the category name.
                messageBean.setMsgSrcType(MessageDao.CATEGORY_SMARTDEVICE);
                messageBean.setCategoryType(MSG_SRC_SMARTDEVICE);
                messageBean.setCategoryName(messageBean.getMsgSrcName());
            }
        } else if (MSG_SRC_APP.equals(messageBean.getMsgContent().getDetailView())) {
            messageBean.setMsgSrcType(MSG_SRC_APP);
            messageBean.setCategoryType(CATEGORY_APP);

            messageBean.setCategoryName(messageBean.getMsgContent().getAppName());
            messageBean.setCategoryNameID(messageBean.getMsgContent().getSymbolicName());

            if (StringUtils2.isEmpty(messageBean.getMsgContent().getAppName())) {
                messageBean.setMsgSrc(messageBean.getMsgContent().getSymbolicName());
            } else {
                messageBean.setMsgSrc(messageBean.getMsgContent().getAppName());
            }
        }
    }

    private void fillMessageBeanDataForFamily(MessageBean messageBean) {
        // Only messages with no detail view are classified here. A FAMILY source type makes it a
        // family message named after its source; the remaining cases reach the SYSTEM branch.
        if (StringUtils2.isBlank(messageBean.getMsgContent().getDetailView())) {
            if ("FAMILY".equals(messageBean.getMsgSrcType())) {
                messageBean.setCategoryType(MessageDao.CATEGORY_FAMILYMESSAGE);
                messageBean.setCategoryName(messageBean.getMsgSrcName());
            } else if (MessageDao.MSG_EVENTS[5].equals(messageBean.getMsgContent().getDetailView())) {//设备离线
                messageBean.setMsgSrcType(MessageDao.CATEGORY_SMARTDEVICE);
                messageBean.setCategoryType(MessageDao.CATEGORY_SMARTDEVICE);
                messageBean.setCategoryName(messageBean.getMsgSrcName());
                messageBean.setCategoryNameID(messageBean.getMsgSrc());
            } else {
                messageBean.setMsgSrcType(MessageDao.CATEGORY_SYSTEM);
                messageBean.setCategoryType(MessageDao.CATEGORY_SYSTEM);
            }
        }
    }

    /**
     * In maintenance mode, SMS send failures and family join/removal events are forced into the
     * family-message category. Scene-trigger events keep their category. In both cases the source
     * ID and name are blanked; outside maintenance nothing is hidden.
     */
    private void fillMessageBeanData(MessageBean messageBean) {
        if (AppUtils.isInMaintenance(BaseApplication.getInstance())) {
            // 屏蔽聊天消息以及场景触发消息的来源
            if (isFilterChatMsg(messageBean)) {
                messageBean.setCategoryType(MessageDao.CATEGORY_FAMILYMESSAGE);
                messageBean.setMsgSrc("");
                messageBean.setMsgSrcName("");
            } else if (isFilterAlarmMsg(messageBean)) {
                messageBean.setMsgSrc("");
                messageBean.setMsgSrcName("");
            }
        }
        // This step runs whether or not maintenance mode is on: a SMARTDEVICE message with a
        // category name ID loses both that ID and its category name.
        if (MessageDao.MSG_SRC_SMARTDEVICE.equals(messageBean.getCategoryType())) {
            if (!StringUtils2.isBlank(messageBean.getCategoryNameID())) {
                messageBean.setCategoryNameID("");
                messageBean.setCategoryName("");
            }
        }
    }

    /**
     * True for the three family and SMS events listed, matched exactly and case-sensitively. A
     * bean without content never matches.
     */
    private boolean isFilterChatMsg(MessageBean messageBean) {
        if (messageBean.getMsgContent() == null) {
            return false;
        }
        if ("SMS_SEND_FAILD".equals(messageBean.getMsgContent().getMsgEvent())
                || "REMOVE_FROM_FAMILY".equals(messageBean.getMsgContent().getMsgEvent())
                || "JOIN_FAMILY_ACTIVELY".equals(messageBean.getMsgContent().getMsgEvent())
                ) {
            return true;
        }
        return false;
    }

    /**
     * True for the three scene-trigger events, matched case-sensitively, whereas
     * fillMessageBeanDataForDeviceList tests SCENE_TRIGGERRED ignoring case.
     */
    private boolean isFilterAlarmMsg(MessageBean messageBean) {
        if (messageBean.getMsgContent() == null) {
            return false;
        }
        if ("SCENE_TRIGGERRED".equals(messageBean.getMsgContent().getMsgEvent())
                || "DEFAULT_SCENE_GO_HOME_TRIGGERRED".equals(messageBean.getMsgContent().getMsgEvent())
                || "DEFAULT_SCENE_LEAVE_HOME_TRIGGERRED".equals(messageBean.getMsgContent().getMsgEvent())) {
            return true;
        }
        return false;
    }

    /**
     * Builds an unread database row straight from the SDK message, without the category inference
     * that messageBeanFromJson performs. The familyId parameter is appended after the payload's
     * familyID to form the stored FamilyId key. msgTime and the payload's msgId must be numeric
     * strings, or parsing throws NumberFormatException.
     */
    public DHwMessage messageDataToDHwMessage(MessageData message, String familyId) {
        DHwMessage dHwMessage = new DHwMessage();
        dHwMessage.setReadStatus(0);
        dHwMessage.setAppName(message.getAppName());
        dHwMessage.setCategoryName(message.getCategoryName());
        dHwMessage.setCategoryNameID(message.getCategoryNameID());
        dHwMessage.setCategoryType(message.getCategoryType());
        dHwMessage.setDetailView(message.getDetailView());
        dHwMessage.setMessageContent(message.getMessageContent());
        dHwMessage.setMessageName(message.getMessageName());
        dHwMessage.setMsgTime(Long.parseLong(message.getMsgTime()));
        dHwMessage.setMsgEvent(message.getMsgEvent());
        dHwMessage.setTitle(message.getTitle());
        dHwMessage.setMsgSrc(message.getMsgSrc());
        dHwMessage.setMsgSrcName(message.getMsgSrcName());
        dHwMessage.setSymbolicName(message.getSymbolicName());
        Map map = message.getData();
        dHwMessage.setFamilyId(map.get("familyID") + familyId);
        dHwMessage.setFamilyMsgId(message.getSn());
        dHwMessage.setMsgId(Integer.parseInt(map.get("msgId").toString()));

        return dHwMessage;
    }

    /**
     * Newest message by MsgTime for one combined key, or null when there are none. Every category
     * counts here, whatever the show switches say.
     */
    public DHwMessage getLastMessage(String familyID) {
        List<DHwMessage> dHwMessages = dHwMessageDao.queryBuilder().where(
                DHwMessageDao.Properties.FamilyId.eq(familyID))
                .orderDesc(DHwMessageDao.Properties.MsgTime)
                .limit(1).list();//FamilyId表示FamilyId+AccountId
        if (dHwMessages != null && !dHwMessages.isEmpty()) {
            return dHwMessages.get(0);
        }
        return null;
    }

    /**
     * Persists a bean built by messageBeanFromJson, but only for SMARTDEVICE, SMARTSCENE, SYSTEM
     * and HOMENETWORK; family, app, service and any other category are logged and dropped. The
     * bean needs a non-null category type and message content, and msgId and msgTime must be
     * numeric strings.
     */
    public void changeMessageAndSave(MessageBean myMessage) {
        String categoryType;
        String msgEvent;
        String msgId;
        String msgSrcType;
        String familyMsgId;
        String title;
        String msgTime;
        String categoryName;
        String categoryNameID;
        String messageName;
        String aysncFlag;
        String messageContent;
        String symbolicName;
        String familyID;
        String msgSrc;
        String detailView;
        String appName;
        Map<String, Object> params;

        //为何在加入数据库时，将msgSrc重新赋值
        familyID = myMessage.getFamilyId();
        msgSrcType = myMessage.getMsgSrcType();
        msgSrc = myMessage.getMsgSrc();
        if (myMessage.getCategoryType().equals(MessageDao.CATEGORY_SERVICE)) {
            msgSrc = myMessage.getMsgSrc() + HwSharedPreferences.getString("accountID");
        }
        if (MessageDao.CATEGORY_SMARTDEVICE.equals(myMessage.getCategoryType())
                || MessageDao.CATEGORY_SMARTSCENE.equals(myMessage.getCategoryType())
                || MessageDao.CATEGORY_SYSTEM.equals(myMessage.getCategoryType())
                || MessageDao.CATEGORY_HOMENETWORK.equals(myMessage.getCategoryType())
                ) {
            categoryType = myMessage.getCategoryType();
            msgEvent = myMessage.getMsgContent().getMsgEvent();
            msgId = myMessage.getMsgId();
            familyMsgId = myMessage.getFamilyMsgId();
            title = myMessage.getMsgContent().getTitle();
            msgTime = myMessage.getMsgTime();
            categoryName = myMessage.getCategoryName();
            categoryNameID = myMessage.getCategoryNameID();
            messageName = myMessage.getMsgSrcName();
            aysncFlag = myMessage.getAysncFlag();
            messageContent = myMessage.getMsgContent().getContent();
            symbolicName = myMessage.getMsgContent().getSymbolicName();
            detailView = myMessage.getMsgContent().getDetailView();
            appName = myMessage.getMsgContent().getAppName();
            params = myMessage.getMsgContent().getParams();

            DHwMessage message = new DHwMessage();
            message.setFamilyId(familyID);
            message.setFamilyMsgId(familyMsgId);
            message.setMsgId(Integer.parseInt(msgId));
            message.setCategoryName(categoryName);
            message.setCategoryNameID(categoryNameID);
            message.setCategoryType(categoryType);
            message.setMsgSrcName(messageName);
            message.setMsgSrc(msgSrc);
            message.setMsgTime(Long.parseLong(msgTime));
            message.setMsgEvent(msgEvent);
            message.setTitle(title);
            message.setMessageContent(myMessage.getMsgContent().getContent());
            message.setMessageName(myMessage.getMsgSrcName());
            message.setDetailView(detailView);
            message.setAppName(appName);
            message.setSymbolicName(symbolicName);
            message.setReadStatus(0);
            // The params map is stored as a JSON string. The row goes through insertOrUpdate with
            // status 0, so a message re-sent with the same FamilyMsgId replaces the earlier row
            // and is marked unread again.
            message.setParams(JsonUtils.toJson(params));
            insertOrUpdate(message);
        } else {
            LogUtils.info(TAG, "过滤该消息类型 , this CATEGORY is :" + myMessage.getCategoryType());
            return;
        }
    }


    /**
     * Returns a row under the key whose MsgTime equals msgTime exactly, or null. No order is set,
     * so when several rows share that time any one of them may come back.
     */
    public DHwMessage getMessageByTime(String familyID, Long msgTime) {
        List<DHwMessage> dHwMessages = dHwMessageDao.queryBuilder().where(
                DHwMessageDao.Properties.FamilyId.eq(familyID)
                , DHwMessageDao.Properties.MsgTime.eq(msgTime))
                .limit(1).list();
        if (dHwMessages != null && dHwMessages.size() > 0) {
            return dHwMessages.get(0);
        }
        return null;
    }

    /**
     * Deletes every row under the combined key, including categories hidden by the switches, by
     * loading them all and deleting them one at a time. The category switch record is left in
     * place.
     */
    public void deleteAllMessages(String familyID) {
        List<DHwMessage> allMessages = getAllMessagesByFamily(familyID);
        int size = allMessages.size();
        for (int i = 0; i < size; i++) {
            DHwMessage dHwMessage = allMessages.get(i);
            dHwMessageDao.delete(dHwMessage);
        }
    }

    /**
     * Unfiltered, unordered list of all rows for the combined family/account key;
     * deleteAllMessages relies on it to find what to remove.
     */
    public List<DHwMessage> getAllMessagesByFamily(String familyID) {
        List<DHwMessage> allMessages = dHwMessageDao.queryBuilder().where(
                DHwMessageDao.Properties.FamilyId.eq(familyID)
        ).list();
        return allMessages;

    }
}
