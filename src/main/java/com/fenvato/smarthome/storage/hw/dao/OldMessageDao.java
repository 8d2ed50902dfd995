/*
 * Keeps the app's message inbox in local SQLite: TB_MESSAGE holds the messages, TB_MESSAGECATEGORY
 * holds a row per category with its unread count, action and sound, and TB_OMUSER holds
 * per-contact unread counts for service messages. Incoming MessageData is turned into a
 * MessageBean by messageBeanFromJson, which picks its category. saveMsg2DB then inserts or updates
 * the row, registers the category through insertCategory and bumps unread counts, and syncMessage
 * pages messages from IMessageService through those same two steps. Message deletes only set
 * msgState to 2, which the listing and search queries exclude. Most queries are scoped by the
 * familyID and accountID preferences, and TB_MESSAGE stores their concatenation as familyId. The
 * single instance also caches the total unread count, an account list and a notice intent.
 */
package com.fenvato.smarthome.storage.hw.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Pair;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.netopen.common.util.LoginBeanUtil;
import com.huawei.netopen.common.util.SafeText;
import com.huawei.netopen.homenetwork.common.db.DbUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.plugin.Plugin;
import com.huawei.netopen.mobile.sdk.plugin.PluginManager;
import com.huawei.netopen.mobile.sdk.plugin.model.app.App;
import com.huawei.netopen.mobile.sdk.service.message.IMessageService;
import com.huawei.netopen.mobile.sdk.service.message.pojo.Direction;
import com.huawei.netopen.mobile.sdk.service.message.pojo.MessageData;
import com.huawei.netopen.mobile.sdk.service.message.pojo.MessageQueryParam;
import com.huawei.netopen.mobile.sdk.service.message.pojo.MessageType;
import com.huawei.netopen.mobile.sdk.service.message.pojo.OmuserResult;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.common.entity.AccountInfo;
import com.fenvato.smarthome.common.entity.MessageCategoryModel;
import com.fenvato.smarthome.common.entity.MessageModel;
import com.fenvato.smarthome.common.utils.PluginUtils;
import com.fenvato.smarthome.common.utils.StringUtils2;
import com.fenvato.smarthome.common.utils.AppUtils;
import com.fenvato.smarthome.common.utils.JsonUtils;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.module.message.bean.MessageBean;
import com.fenvato.smarthome.module.message.bean.MessageContent;
import com.fenvato.smarthome.storage.hw.HwSharedPreferences;
import com.fenvato.smarthome.storage.hw.db.DatabaseManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息及消息分类的数据库访问对象
 * 保存，搜索，游标查询功能都有
 */
public final class OldMessageDao {
    public static final String NOT_FIRST_LOGIN = "IS_FIRST_LOGIN";
    /**
     * Selectors for getImgUrls: THUMB_URL extracts the thumb-url attribute values and FILE_URL
     * extracts the src attribute values.
     */
    public static final int THUMB_URL = 100;
    public static final int FILE_URL = 200;
    public static final String SYNC_TIME = "SYNC_TIME";
    public static final String CATEGORY_HOMESTORAGE = "HOMESTORAGE";
    public static final String CATEGORY_APP = "APP";
    public static final String CATEGORY_HOMENETWORK = "HOMENETWORK";
    public static final String CATEGORY_SMARTDEVICE = "SMARTDEVICE";
    public static final String CATEGORY_SMARTDEVICE_OTHER = "SMARTDEVICE_OTHER";
    public static final String CATEGORY_SMARTDEVICE_ALARM = "SMARTDEVICE_ALARM";
    public static final String CATEGORY_SMARTDEVICE_LINE = "SMARTDEVICE_LINE";
    public static final String CATEGORY_SMARTSCENE = "SMARTSCENE";
    public static final String CATEGORY_FAMILYMESSAGE = "FAMILYMESSAGE";
    public static final String CATEGORY_MONITORING = "MONITORING";
    public static final String CATEGORY_SYSTEM = "SYSTEM";
    public static final String CATEGORY_SERVICE = "SERVICE_MESSAGE";
    public static final String CATEGORY_ALL = "ALL";
    public static final String MSG_SRC_GATEWAY = "GATEWAY";
    public static final String MSG_SRC_PLUGIN = "PLUGIN";
    public static final String MSG_SRC_SYSTEM = "SYSTEM";
    public static final String MSG_SRC_SMARTDEVICE = "SMARTDEVICE";
    public static final String MSG_SRC_APP = "APP";
    public static final String MSG_SRC_FAMILY = "FAMILY";
    public static final String MSG_SRC_SMARTSCENE = "SMARTSCENE";
    public static final String CATEGORY_TYPE = "CATEGORY_TYPE";
    /**
     * Prefixed with the application's package name, so the broadcast action differs between builds
     * with different package names; it is sent when a sync finishes and on the eighth page request
     * of a sync.
     */
    public static final String REFRESH_ACTION = BaseApplication.getInstance().getPackageName()
            + ".com.huawei.netopen.service.MSGSERVICE.REFRESH";
    /**
     * Return codes of both checkMsgExist overloads, which saveMsg2DB uses to choose between
     * skipping, inserting and updating.
     */
    public static final int NOT_HAVE_MSG = 0;
    public static final int HAVE_MSG = 1;
    public static final int UPDATE_MSG = 2;
    public static final int PAGE_SIZE = 20;
    private static final String TAG = OldMessageDao.class.getName();
    /**
     * Page size used as the LIMIT in the paging queries; an offset limit is built as page * MAXNUM
     * + "," + MAXNUM.
     */
    private static final int MAXNUM = 20;
    private static final boolean IS_NOT_CHECK_FIRST_LOGIN = true;
    /**
     * Preference keys naming the conversation the user is viewing; the unread-count methods
     * compare against them and skip the increment when a new message belongs to that view.
     */
    public static final String CURRENT_OMUSER = "CURRENT_OMUSER";
    public static final String CURRENT_CATEGORYTYPE = "CURRENT_CATEGORYTYPE";
    public static final String CURRENT_CATEGORYNAMEID = "CURRENT_CATEGORYNAMEID";
    /**
     * Events whose messages also raise the MONITORING category's unread count in saveMsg2DB, and
     * the default event set for monitoring queries; getMsgEvents hands out a clone, so callers
     * cannot change this array.
     */
    private static final String[] MSG_EVENTS = {"ALARM_DOOR_OPEN", "ALARM_DOOR_CLOSE", "ALARM_MOTION", "ALARM_LOW_BATTERY", "DEVICE_ONLINE", "DEVICE_OFFLINE", "GATEWAY_ONLINE", "GATEWAY_OFFLINE"};
    private List<AccountInfo> accounts;
    /**
     * In-memory total of unread messages. updateNotReadCount adds to it, and getNotReadCount
     * rebuilds it from the category table only while it is negative.
     */
    private int count;
    private Context ctx;
    private Intent noticeMsgIntent;
    /**
     * True from the start of syncMessage until its first page request has returned; it is exposed
     * through isSyncMsging.
     */
    private boolean syncMsging = false;
    /**
     * Counts page requests in the current sync; syncMessage resets it to 0, and syncMsgById
     * broadcasts a refresh when it reaches 8.
     */
    private int syncMsgCount;
    /**
     * Eagerly created when the class loads, so BaseApplication.getInstance() must already return
     * the application by the time this class is first touched.
     */
    private static OldMessageDao msgDao = new OldMessageDao(BaseApplication.getInstance());

    private OldMessageDao(Context context) {
        ctx = context;
    }

    public static OldMessageDao getInstance() {
        return msgDao;
    }

    /**
     * Returns a copy so that callers such as deleteMsgByMsgEvent or findMonitoringMsg cannot
     * change the shared event list.
     */
    public static String[] getMsgEvents() {
        return MSG_EVENTS.clone();
    }

    /**
     * Saves one message. checkMsgExist decides the path: the same familyId, familyMsgId and
     * msgTime means it is skipped, a differing msgTime means the row is overwritten, and no row
     * means it is inserted. A null bean is ignored.
     */
    public void saveMsg2DB(MessageBean messageBean) {
        if (messageBean == null) {
            return;
        }
        String familyId = messageBean.getFamilyId();
        String familyMsgId = messageBean.getFamilyMsgId();
        String msgId = messageBean.getMsgId();
        String categoryType = messageBean.getCategoryType();
        String categoryNameID = messageBean.getCategoryNameID();
        String categoryName = messageBean.getCategoryName();
        // When the bean carries no category name, the message content's symbolic name stands in
        // for it, so the category row inserted below still gets a label.
        if (messageBean.getCategoryName() == null || messageBean.getCategoryName().isEmpty()) {
            categoryName = messageBean.getMsgContent().getSymbolicName();
        }

        String aysncFlag = messageBean.getAysncFlag();
        String msgSrcType = messageBean.getMsgSrcType();
        String msgSrc = messageBean.getMsgSrc();
        String msgSrcName = messageBean.getMsgSrcName();
        String msgTime = messageBean.getMsgTime();
        String msgEvent = messageBean.getMsgContent().getMsgEvent();
        String title = messageBean.getMsgContent().getTitle();
        String content = messageBean.getMsgContent().getContent();
        String symbolicName = messageBean.getMsgContent().getSymbolicName();
        String detailView = messageBean.getMsgContent().getDetailView();
        String appName = messageBean.getMsgContent().getAppName();
        Map<String, Object> params = messageBean.getMsgContent().getParams();
        // Queried before the database is opened here; checkMsgExist opens and closes its own
        // connection.
        int checkMsgExist = checkMsgExist(familyId, familyMsgId, msgTime);

        // 消息已存在
        if (HAVE_MSG == checkMsgExist) {
            return;
        }

        // 消息不存在，插入数据库
        boolean isInsertDb = NOT_HAVE_MSG == checkMsgExist;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        values.put("familyId", familyId);
        values.put("familyMsgId", familyMsgId);
        // msgId is stored as an integer, so findByCategory and the searches can order by it
        // numerically.
        values.put("msgId", Integer.parseInt(msgId));
        values.put("categoryType", categoryType);
        values.put("categoryNameID", categoryNameID);
        values.put("categoryName", categoryName);
        values.put("aysncFlag", aysncFlag);
        values.put("msgSrcType", msgSrcType);
        values.put("msgSrc", msgSrc);
        values.put("msgSrcName", msgSrcName);
        values.put("msgTime", msgTime);
        values.put("msgEvent", msgEvent);

        values.put("title", title);
        values.put("content", content);
        values.put("symbolicName", symbolicName);
        values.put("detailView", detailView);
        values.put("appName", appName);

        // The params map is stored as a JSON string. If a JSONException is thrown, it is logged
        // and the entries copied so far are kept.
        JSONObject jsonObj = new JSONObject();
        try {
            for (Map.Entry<String, Object> en : params.entrySet()) {
                jsonObj.put(en.getKey(), en.getValue());
            }
        } catch (JSONException e) {
            LogUtils.info(TAG, "params Map to Json error");
        }
        values.put("params", jsonObj.toString());
        // Both the insert and the update write msgState 0, so a re-received message with a new
        // msgTime is shown again even if it had been viewed (1) or deleted (2).
        values.put("msgState", 0);
        values.put("sendState", 1);

        // 如果消息不存在，插入新消息，记录到消息分组表中并更新未读计数
        if (isInsertDb) {
            // 把消息分类插入消息分组表
            insertCategory(categoryType, categoryNameID, categoryName);
            db.insert("TB_MESSAGE", null, values);
            // 更新未读计数
            if (familyId.equals(HwSharedPreferences.getString("familyID")
                    + HwSharedPreferences.getString("accountID"))) {
                updateNotReadCount(categoryType, categoryNameID);
            }
            // Events listed in MSG_EVENTS also raise the MONITORING category, whose name ID is the
            // empty string.
            if (isInMonitoringCategory(msgEvent)) {
                updateNotReadCount(CATEGORY_MONITORING, "");
            }
        } else {
            // The update path leaves the category table and all unread counts unchanged.
            db.update("TB_MESSAGE", values, "familyId = ? and familyMsgId = ?", new String[]{familyId, familyMsgId});
        }
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Exact, case-sensitive match against MSG_EVENTS; for example, "DEVICE_ONLINE" returns true
     * and "device_online" returns false.
     */
    public boolean isInMonitoringCategory(String event) {
        boolean isInMon = false;
        for (String type : MSG_EVENTS) {
            if (event.equals(type)) {
                isInMon = true;
                break;
            }
        }
        return isInMon;
    }

    /**
     * Builds a MessageBean from a service MessageData and assigns its category. A message that
     * already has a category type only gets the maintenance-mode filtering and scene naming. A
     * message without one is classified from its detail view and source type. A null input returns
     * null.
     */
    public MessageBean messageBeanFromJson(MessageData msg) {
        if (msg == null) {
            return null;
        }
        MessageBean mb = new MessageBean();
        MessageContent mc = new MessageContent();
        // TB_MESSAGE rows are keyed by family ID plus account ID, so the same family seen from two
        // accounts keeps separate rows.
        mb.setFamilyId(msg.getData().get("familyID") + HwSharedPreferences.getString("accountID"));
        mb.setFamilyMsgId(msg.getSn());
        mb.setMsgId(msg.getData().get("msgId").toString());
        mb.setCategoryType(msg.getCategoryType());
        mb.setCategoryNameID(msg.getCategoryNameID());
        String categoryName = msg.getCategoryName();
        mb.setCategoryName(categoryName == null || categoryName.isEmpty() ? msg.getSymbolicName() : categoryName);
        mb.setMsgSrc(msg.getMsgSrc());
        // Family messages take the sender name as their source name; all other categories use the
        // message name.
        if (CATEGORY_FAMILYMESSAGE.equals(mb.getCategoryType())) {
            mb.setMsgSrcName(msg.getMsgSrcName());
        } else {
            mb.setMsgSrcName(msg.getMessageName());
        }
        mb.setMsgSrcType(msg.getMsgSrcType());
        mb.setMsgTime(msg.getMsgTime());
        mb.setAysncFlag(msg.getData().get("aysncFlag") == null ? "" : msg.getData().get("aysncFlag").toString());
        mc.setContent(msg.getMessageContent());
        mc.setDetailView(msg.getDetailView());
        mc.setMsgEvent(msg.getMsgEvent());
        mc.setParams(msg.getParamDic());
        mc.setAppName(msg.getMessageName());
        mc.setSymbolicName(msg.getSymbolicName());
        mc.setTitle(msg.getTitle());
        mb.setMsgContent(mc);

        // 处理有分类类型的数据，分类ID的判断
        if (!StringUtils2.isBlank(mb.getCategoryType())) {
            fillMessageBeanData(mb);

            // A scene message with no source name gets one from its params: the "name" entry
            // first, then a localized default for the DEFAULT_LEAVE_HOME or DEFAULT_GO_HOME type.
            // If neither applies, the name stays blank.
            if (CATEGORY_SMARTSCENE.equalsIgnoreCase(mb.getCategoryType()) && StringUtils2.isBlank(mb.getMsgSrcName())
                    && !AppUtils.isInMaintenance(BaseApplication.getInstance())) {
                JSONObject sceneJson = new JSONObject(mb.getMsgContent().getParams());
                String sceneName = JsonUtils.optString(sceneJson, "name");
                if (StringUtils2.isBlank(sceneName)) {
                    String type = JsonUtils.optString(sceneJson, "type");
                    if ("DEFAULT_LEAVE_HOME".equals(type)) {
                        sceneName = BaseApplication.getInstance().getResources()
                                .getString(R.string.default_away_scene);
                    } else if ("DEFAULT_GO_HOME".equals(type)) {
                        sceneName = BaseApplication.getInstance().getResources()
                                .getString(R.string.default_home_scene);
                    }
                }
                mb.setMsgSrcName(sceneName);
                mb.setMsgSrcType(MSG_SRC_SMARTSCENE);
                mb.setCategoryType(CATEGORY_SMARTSCENE);
            }
            return mb;
        }
        if (mb.getMsgContent() == null) {
            return mb;
        }
        // The two classifiers do not overlap: the family one acts only on a blank detail view, and
        // the device-list one only on DEVICE_LIST or APP. Any other detail view leaves the
        // category type unset.
        fillMessageBeanDataForFamily(mb);
        fillMessageBeanDataForDeviceList(mb);
        return mb;
    }

    /**
     * 处理detailview 为DEVICE_LIST或APP的数据
     * @param mb MESSAGEBEAN
     */
    private void fillMessageBeanDataForDeviceList(MessageBean mb) {
        // A DEVICE_LIST message is filed as a scene (outside maintenance mode, for
        // SCENE_TRIGGERRED), as home network for NEW_SMARTDEVICE_ACCESS, or otherwise as a smart
        // device named after its source.
        if ("DEVICE_LIST".equals(mb.getMsgContent().getDetailView())) {
            if ("SCENE_TRIGGERRED".equalsIgnoreCase(mb.getMsgContent().getMsgEvent())
                    && !AppUtils.isInMaintenance(BaseApplication.getInstance())) {
                JSONObject sceneJson = new JSONObject(mb.getMsgContent().getParams());
                String sceneName = JsonUtils.optString(sceneJson, "name");
                mb.setMsgSrcName(sceneName);
                mb.setMsgSrcType(MSG_SRC_SMARTSCENE);
                mb.setCategoryType(CATEGORY_SMARTSCENE);
            } else if ("NEW_SMARTDEVICE_ACCESS".equalsIgnoreCase(mb.getMsgContent().getMsgEvent())) {
                mb.setMsgSrcType(MSG_SRC_GATEWAY);
                mb.setCategoryType(CATEGORY_HOMENETWORK);
            } else {
                mb.setMsgSrcType(MSG_SRC_SMARTDEVICE);
                mb.setCategoryType(CATEGORY_SMARTDEVICE);
                mb.setCategoryName(mb.getMsgSrcName());
            }
        } else if ("APP".equals(mb.getMsgContent().getDetailView())) {
            mb.setMsgSrcType(MSG_SRC_APP);
            mb.setCategoryType(CATEGORY_APP);
            mb.setCategoryName(mb.getMsgContent().getAppName());
            mb.setCategoryNameID(mb.getMsgContent().getSymbolicName());
            if (StringUtils2.isEmpty(mb.getMsgContent().getAppName())) {
                mb.setMsgSrc(mb.getMsgContent().getSymbolicName());
            } else {
                mb.setMsgSrc(mb.getMsgContent().getAppName());
            }
        }
    }

    /**
     * 处理与家庭相关的逻辑
     * @param mb MESSAGEBEAN
     */
    private void fillMessageBeanDataForFamily(MessageBean mb) {
        // Only acts when the detail view is blank. A FAMILY source becomes a family message named
        // after its sender, and the final branch files the message under SYSTEM with a SYSTEM
        // source.
        if (StringUtils2.isBlank(mb.getMsgContent().getDetailView())) {
            if (MSG_SRC_FAMILY.equals(mb.getMsgSrcType())) {
                mb.setCategoryType(CATEGORY_FAMILYMESSAGE);
                mb.setCategoryName(mb.getMsgSrcName());
            } else if ("DEVICE_OFFLINE".equals(mb.getMsgContent().getDetailView())) {
                mb.setMsgSrcType(MSG_SRC_SMARTDEVICE);
                mb.setCategoryType(CATEGORY_SMARTDEVICE);
                mb.setCategoryName(mb.getMsgSrcName());
                mb.setCategoryNameID(mb.getMsgSrc());
            } else {
                mb.setMsgSrcType(MSG_SRC_SYSTEM);
                mb.setCategoryType(CATEGORY_SYSTEM);
            }
        }
    }

    /**
     * In maintenance mode, join, removal and SMS-failure events are moved to family messages, and
     * scene-trigger events keep their category. Both groups have their source and source name
     * cleared.
     */
    private void fillMessageBeanData(MessageBean mb) {
        if (AppUtils.isInMaintenance(BaseApplication.getInstance())) {
            if (isFilterChatMsg(mb)) {
                mb.setCategoryType(CATEGORY_FAMILYMESSAGE);
                mb.setMsgSrc("");
                mb.setMsgSrcName("");
            } else if (isFilterAlarmMsg(mb)) {
                mb.setMsgSrc("");
                mb.setMsgSrcName("");
            }
        }

        // Every smart-device message is stored with an empty name ID and name, so all of them
        // share one category row instead of one row per device.
        if (CATEGORY_SMARTDEVICE.equals(mb.getCategoryType()) && !StringUtils2.isBlank(mb.getCategoryNameID())) {
            mb.setCategoryNameID("");
            mb.setCategoryName("");
        }
    }

    /**
     * 判断消息是否存在
     * @param familyid FID
     * @param familyMsgId FMID
     * @param msgTime 消息时间
     * @return NOT_HAVE_MSG 不存在，HAVE_MSG 已存在，UPDATE_MSG 需要更新
     */
    public int checkMsgExist(String familyid, String familyMsgId, String msgTime) {
        // Looks up one row by familyId and familyMsgId only. A row with equal msgTime gives
        // HAVE_MSG; a row with a different or null msgTime gives UPDATE_MSG; no row gives
        // NOT_HAVE_MSG.
        String[] columns = new String[]{"msgTime"};
        int checkMsgExist = 0;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.query("TB_MESSAGE", columns, "familyId = ? and familyMsgId = ?",
                new String[]{familyid, familyMsgId}, null, null, null, "1");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String columnString = DbUtils.getColumnString(cursor, "msgTime", "");

                if (msgTime != null && msgTime.equals(columnString)) {
                    checkMsgExist = HAVE_MSG;
                } else {
                    checkMsgExist = UPDATE_MSG;
                }
            }
            cursor.close();
        }
        DatabaseManager.getInstance().closeDatabase();
        return checkMsgExist;
    }

    /**
     * Loads one non-deleted message by msgId within the given stored familyId. When nothing
     * matches, it returns a MessageModel with no fields set rather than null.
     */
    public MessageModel findById(String messageId, String familyId) {
        MessageModel msg = new MessageModel();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.query("TB_MESSAGE", null, "msgId = ? and msgState != ? and familyId = ? ",
                new String[]{messageId, "2", familyId}, null, null, null, "1");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String fmsgId = DbUtils.getColumnString(cursor, "familyMsgId", "");
                String categoryType = DbUtils.getColumnString(cursor, "categoryType", "");
                String categoryNameID = DbUtils.getColumnString(cursor, "categoryNameID", "");
                String categoryName = DbUtils.getColumnString(cursor, "categoryName", "");
                String aysncFlag = DbUtils.getColumnString(cursor, "aysncFlag", "");
                String msgSrcType = DbUtils.getColumnString(cursor, "msgSrcType", "");
                String msgSrc = DbUtils.getColumnString(cursor, "msgSrc", "");
                String msgSrcName = DbUtils.getColumnString(cursor, "msgSrcName", "");
                String msgTime = DbUtils.getColumnString(cursor, "msgTime", "");
                String msgEvent = DbUtils.getColumnString(cursor, "msgEvent", "");

                String title = DbUtils.getColumnString(cursor, "title", "");
                String content = DbUtils.getColumnString(cursor, "content", "");
                String symbolicName = DbUtils.getColumnString(cursor, "symbolicName", "");
                String detailView = DbUtils.getColumnString(cursor, "detailView", "");
                String appName = DbUtils.getColumnString(cursor, "appName", "");
                String params = DbUtils.getColumnString(cursor, "params", "");
                int msgState = DbUtils.getColumnInt(cursor, "msgState", 0);
                int sendState = DbUtils.getColumnInt(cursor, "sendState", 1);

                // The model gets the familyId argument exactly as the caller passed it, while the
                // other fields come from the row.
                msg.setFamilyId(familyId);
                msg.setFamilyMsgId(fmsgId);
                msg.setMsgId(messageId);
                msg.setCategoryType(categoryType);
                msg.setCategoryNameId(categoryNameID);
                msg.setCategoryName(categoryName);
                msg.setAysncFlag(aysncFlag);
                msg.setMsgSrcType(msgSrcType);
                msg.setMsgSrc(msgSrc);
                msg.setMsgSrcName(msgSrcName);
                msg.setMsgTime(msgTime);
                msg.setMsgEvent(msgEvent);
                msg.setTitle(title);
                msg.setContent(content);
                msg.setSymbolicName(symbolicName);
                msg.setDetailView(detailView);
                msg.setAppName(appName);
                msg.setParams(params);
                msg.setMsgState(msgState);
                msg.setSendState(sendState);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        DatabaseManager.getInstance().closeDatabase();
        return msg;
    }

    /**
     * Returns the newest msgTime for the family under the current account, or 0 when there is no
     * row or the stored time is not a number.
     */
    public long findLastMsgByFamily(String familyid) {
        long msgTime = 0;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // msgTime is sorted after casting to INTEGER so that text values order numerically; as
        // text, "9" would sort above "10".
        Cursor cursor = db.query("TB_MESSAGE", new String[]{"msgTime"}, "familyId = ? ",
                new String[]{familyid + HwSharedPreferences.getString("accountID")}, null, null,
                " CAST ( msgTime AS INTEGER ) desc ", "1");
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    msgTime = Long.parseLong(DbUtils.getColumnString(cursor, "msgTime", ""));
                }
            }
        } catch (NumberFormatException ex) {
            LogUtils.info(TAG, " NumberFormatException");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        DatabaseManager.getInstance().closeDatabase();
        return msgTime;
    }

    /**
     * Pages through non-deleted messages whose event is one of the given events, newest first by
     * msgTime, across every stored family. events needs at least one entry for the OR group to be
     * well formed.
     */
    public List<MessageModel> findMonitoringMsg(int page, String[] events) {
        List<MessageModel> messages = new ArrayList<>();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String[] params = new String[events.length + 1];
        params[0] = "2";
        // With events {A, B}, the loop yields "msgState != ? and (msgEvent = ? or msgEvent = ? or
        // ", and the substring below cuts the trailing "or " before the closing bracket is added.
        // The params array is "2", A, B.
        StringBuilder sb = new StringBuilder("msgState != ? and (");
        for (int i = 0; i < events.length; i++) {
            sb.append("msgEvent = ? ").append("or ");
        }
        System.arraycopy(events, 0, params, 1, events.length);
        String selection;
        String str = sb.toString();
        selection = str.substring(0, str.length() - 3) + ")";
        // The limit is offset,count: page 2 gives "40,20", that is, rows 41 to 60.
        Cursor cursor = db.query("TB_MESSAGE", null, selection, params, null, null,
                " CAST ( msgTime AS INTEGER ) desc ", page * MAXNUM + "," + MAXNUM);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                // Keeps only the first 36 characters of the stored familyId, which was written as
                // the family ID followed by the account ID.
                String familyid = DbUtils.getColumnString(cursor, "familyId", "").substring(0, 36);
                String familyMsgId = DbUtils.getColumnString(cursor, "familyMsgId", "");
                String categoryType = DbUtils.getColumnString(cursor, "categoryType", "");
                String msgId = DbUtils.getColumnString(cursor, "msgId", "");
                String categoryNameID = DbUtils.getColumnString(cursor, "categoryNameID", "");
                String categoryName = DbUtils.getColumnString(cursor, "categoryName", "");
                String aysncFlag = DbUtils.getColumnString(cursor, "aysncFlag", "");
                String msgSrcType = DbUtils.getColumnString(cursor, "msgSrcType", "");
                String msgSrc = DbUtils.getColumnString(cursor, "msgSrc", "");
                String msgSrcName = DbUtils.getColumnString(cursor, "msgSrcName", "");
                String msgTime = DbUtils.getColumnString(cursor, "msgTime", "");
                String msgEvent = DbUtils.getColumnString(cursor, "msgEvent", "");
                String title = DbUtils.getColumnString(cursor, "title", "");
                String content = DbUtils.getColumnString(cursor, "content", "");
                String symbolicName = DbUtils.getColumnString(cursor, "symbolicName", "");
                String detailView = DbUtils.getColumnString(cursor, "detailView", "");

                String appName = DbUtils.getColumnString(cursor, "appName", "");
                String paramsStr = DbUtils.getColumnString(cursor, "params", "");
                int msgState = DbUtils.getColumnInt(cursor, "msgState", 0);
                int sendState = DbUtils.getColumnInt(cursor, "sendState", 1);

                MessageModel msg = new MessageModel();
                msg.setFamilyId(familyid);
                msg.setFamilyMsgId(familyMsgId);
                msg.setMsgId(msgId);
                msg.setCategoryType(categoryType);
                msg.setCategoryNameId(categoryNameID);
                msg.setCategoryName(categoryName);
                msg.setAysncFlag(aysncFlag);
                msg.setMsgSrcType(msgSrcType);
                msg.setMsgSrc(msgSrc);
                msg.setMsgSrcName(msgSrcName);
                msg.setMsgTime(msgTime);
                msg.setMsgEvent(msgEvent);
                msg.setTitle(title);
                msg.setContent(content);
                msg.setSymbolicName(symbolicName);

                msg.setDetailView(detailView);
                msg.setAppName(appName);
                msg.setParams(paramsStr);
                msg.setMsgState(msgState);
                msg.setSendState(sendState);
                messages.add(msg);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        DatabaseManager.getInstance().closeDatabase();
        return messages;
    }

    /**
     * Returns up to MAXNUM non-deleted messages of the current family with msgId below
     * pageStartPos, read newest first. In maintenance mode a blank category type selects every
     * category except family messages. A blank msgSrcType drops the source filter.
     */
    public List<MessageModel> findByCategory(String categoryType, String categoryNameID, String msgSrcType,
                                             String pageStartPos, boolean isOlderPage) {
        List<MessageModel> messages = new ArrayList<>();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String selection;
        String[] selectionArgs;
        if (StringUtils2.isBlank(categoryType) && AppUtils.isInMaintenance(BaseApplication.getInstance())) {
            selectionArgs = new String[]{
                    HwSharedPreferences.getString("familyID") + HwSharedPreferences.getString("accountID"), "2",
                    CATEGORY_FAMILYMESSAGE, pageStartPos};
            selection = "familyId = ? and msgState != ? and categoryType != ? and msgId < ? ";
        } else if (StringUtils2.isBlank(msgSrcType)) {
            selectionArgs = new String[]{
                    HwSharedPreferences.getString("familyID") + HwSharedPreferences.getString("accountID"), "2",
                    categoryType, categoryNameID, pageStartPos};
            selection = "familyId = ? and msgState != ? and categoryType = ? and categoryNameID  = ? and msgId < ? ";
        } else {
            selectionArgs = new String[]{
                    HwSharedPreferences.getString("familyID") + HwSharedPreferences.getString("accountID"), msgSrcType,
                    "2", categoryType, categoryNameID, pageStartPos};
            selection = "familyId = ? and msgSrcType = ? and msgState != ? and categoryType = ? and categoryNameID  = ? and msgId < ? ";
        }

        // msgId is cast to INTEGER for ordering. pageStartPos is the smallest msgId of the page
        // already shown, so the next call continues below it.
        Cursor cursor = db.query("TB_MESSAGE", null, selection, selectionArgs, null, null,
                " CAST ( msgId AS INTEGER ) desc ", MAXNUM + "");
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String familyMsgId = DbUtils.getColumnString(cursor, "familyMsgId", "");
                int msgId = DbUtils.getColumnInt(cursor, "msgId", 0);
                String categoryType1 = DbUtils.getColumnString(cursor, "categoryType", "");
                String categoryNameID1 = DbUtils.getColumnString(cursor, "categoryNameID", "");
                String categoryName = DbUtils.getColumnString(cursor, "categoryName", "");
                String aysncFlag = DbUtils.getColumnString(cursor, "aysncFlag", "");
                String msgSrcType1 = DbUtils.getColumnString(cursor, "msgSrcType", "");
                String msgSrc = DbUtils.getColumnString(cursor, "msgSrc", "");
                String msgSrcName = DbUtils.getColumnString(cursor, "msgSrcName", "");
                String msgTime = DbUtils.getColumnString(cursor, "msgTime", "");
                String msgEvent = DbUtils.getColumnString(cursor, "msgEvent", "");
                String title = DbUtils.getColumnString(cursor, "title", "");
                String content = DbUtils.getColumnString(cursor, "content", "");
                String symbolicName = DbUtils.getColumnString(cursor, "symbolicName", "");
                String detailView = DbUtils.getColumnString(cursor, "detailView", "");
                String appName = DbUtils.getColumnString(cursor, "appName", "");
                String params = DbUtils.getColumnString(cursor, "params", "");
                int msgState = DbUtils.getColumnInt(cursor, "msgState", 0);
                int sendState = DbUtils.getColumnInt(cursor, "sendState", 1);

                MessageModel msg = new MessageModel();
                // The model gets the plain familyID preference, not the stored family-plus-account
                // key.
                msg.setFamilyId(HwSharedPreferences.getString("familyID"));
                msg.setFamilyMsgId(familyMsgId);
                msg.setMsgId(String.valueOf(msgId));
                msg.setCategoryType(categoryType1);
                msg.setCategoryNameId(categoryNameID1);
                msg.setCategoryName(categoryName);
                msg.setAysncFlag(aysncFlag);
                msg.setMsgSrcType(msgSrcType1);
                msg.setMsgSrc(msgSrc);
                msg.setMsgSrcName(msgSrcName);
                msg.setMsgTime(msgTime);
                msg.setMsgEvent(msgEvent);
                msg.setTitle(title);
                msg.setContent(content);
                msg.setSymbolicName(symbolicName);
                msg.setDetailView(detailView);
                msg.setAppName(appName);
                msg.setParams(params);
                msg.setMsgState(msgState);
                msg.setSendState(sendState);
                // For an older page each row is put at the front, so rows read as msgId 30, 29, 28
                // come out as [28, 29, 30], ready to be placed above the messages already listed.
                // A newer page keeps descending order.
                if (isOlderPage) {
                    messages.add(0, msg);
                } else {
                    messages.add(msg);
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        DatabaseManager.getInstance().closeDatabase();
        return messages;
    }

    /**
     * Delegates with a null msgSrcType.
     */
    public List<MessageModel> findByCategory(String categoryType, String categoryNameID, String pageStartPos,
                                             boolean isOlderPage) {
        return findByCategory(categoryType, categoryNameID, null, pageStartPos, isOlderPage);
    }

    /**
     * 插入消息分类类型表，首先判断分类类型是否存在，存在则返回
     * @param categoryType type
     * @param categoryNameID typeNameID
     * @param categoryName typeName
     */
    public synchronized void insertCategory(String categoryType, String categoryNameID, String categoryName) {
        // Synchronized so that two threads saving messages of a new category cannot both pass the
        // existence check and insert the row twice.
        if (checkCategoryExit(categoryType, categoryNameID)) {
            return;
        }
        if (CATEGORY_FAMILYMESSAGE.equals(categoryType)) {
            // 设置没有第一次登陆的标识
            HwSharedPreferences.setString(NOT_FIRST_LOGIN, "");
        }
        if (AppUtils.isInMaintenance(BaseApplication.getInstance())) {
            insertBelarusCategory(categoryType, categoryNameID, categoryName);
            return;
        }
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // In TB_MESSAGECATEGORY the familyId column holds the account ID and the account column
        // holds the family ID, as in every other query on this table. This reads the sound of the
        // family's first category row, if any, so the new category inherits it.
        Cursor cursor = db.query("TB_MESSAGECATEGORY", new String[]{"sound"}, "familyId = ? and account = ?",
                new String[]{HwSharedPreferences.getString("accountID"),
                        HwSharedPreferences.getString("familyID")}, null, null, null, "1");
        String selfSound = "";
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToNext()) {
                selfSound = DbUtils.getColumnString(cursor, "sound", "");
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        // The preference "<familyID><accountID>isClose" in the "common" file gives 1 when true,
        // and the XOR below flips it, so the stored action is 0 when isClose is set and 1
        // otherwise.
        int selfAction = HwSharedPreferences.getBoolean("common", HwSharedPreferences.getString("familyID") + HwSharedPreferences.getString("accountID") + "isClose") ? 1 : 0;
        ContentValues values = new ContentValues();
        values.put("familyId", HwSharedPreferences.getString("accountID"));
        values.put("account", HwSharedPreferences.getString("familyID"));
        values.put("categoryType", categoryType);
        values.put("categoryNameID", categoryNameID);
        values.put("categoryName", categoryName);
        values.put("action", selfAction ^ 1);
        values.put("sound", selfSound);
        db.insert("TB_MESSAGECATEGORY", null, values);
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Copies action and sound from the family's first category row that is not a family-message
     * row. If there are no rows, or only family-message rows, it uses action 1 and an empty sound.
     */
    private void insertBelarusCategory(String categoryType, String categoryNameID, String categoryName) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.query("TB_MESSAGECATEGORY", new String[]{"categoryType", "action", "sound"},
                "familyId = ? and account = ?",
                new String[]{HwSharedPreferences.getString("accountID"),
                        HwSharedPreferences.getString("familyID")}, null, null, null);
        String selfSound = "";
        int selfAction = 1;
        boolean isOk = true;
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String objCategoryType = DbUtils.getColumnString(cursor, "categoryType", "");
                boolean isFamilyMessage = CATEGORY_FAMILYMESSAGE.equals(objCategoryType);
                if (!isFamilyMessage) {
                    selfAction = DbUtils.getColumnInt(cursor, "action", 1);
                    selfSound = DbUtils.getColumnString(cursor, "sound", "");
                    isOk = false;
                    break;
                }
            }
            if (isOk) {
                selfAction = 1;
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        ContentValues values = new ContentValues();
        values.put("familyId", HwSharedPreferences.getString("accountID"));
        values.put("account", HwSharedPreferences.getString("familyID"));
        values.put("categoryType", categoryType);
        values.put("categoryNameID", categoryNameID);
        values.put("categoryName", categoryName);
        values.put("action", selfAction);
        values.put("sound", selfSound);
        db.insert("TB_MESSAGECATEGORY", null, values);
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * 在分类类型表中，判断插入的类型是否是存在
     * @param categoryType type
     * @param categoryNameID typeNameID
     * @return boolean
     */
    public boolean checkCategoryExit(String categoryType, String categoryNameID) {
        // True when the current family and account already have a category row with this type and
        // name ID. Both key columns follow the table's swapped storage of account and family IDs.
        boolean isExit = false;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.query("TB_MESSAGECATEGORY", null,
                "account = ? and familyId = ? and categoryType = ? and categoryNameID = ?",
                new String[]{HwSharedPreferences.getString("familyID"), HwSharedPreferences.getString("accountID"),
                        categoryType, categoryNameID}, null, null, null, "1");
        try {
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToNext()) {
                    isExit = true;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        DatabaseManager.getInstance().closeDatabase();
        return isExit;
    }

    /**
     * Loads one category row for the current family and account. When none matches, it returns a
     * MessageCategoryModel with no fields set.
     */
    public MessageCategoryModel findCategory(String categoryType, String categoryNameID) {
        MessageCategoryModel cm = new MessageCategoryModel();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.query("TB_MESSAGECATEGORY",
                new String[]{"categoryType", "categoryNameID", "categoryName", "count", "sound", "action"},
                "categoryType = ? and categoryNameID = ? and familyId = ? and account = ?",
                new String[]{categoryType, categoryNameID, HwSharedPreferences.getString("accountID"),
                        HwSharedPreferences.getString("familyID")}, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToNext()) {
                String ct = DbUtils.getColumnString(cursor, "categoryType", "");
                String typeNameID = DbUtils.getColumnString(cursor, "categoryNameID", "");
                String categoryName = DbUtils.getColumnString(cursor, "categoryName", "");
                int count = DbUtils.getColumnInt(cursor, "count", 0);
                String sound = DbUtils.getColumnString(cursor, "sound", "");
                int action = DbUtils.getColumnInt(cursor, "action", 0);

                cm.setCategoryType(ct);
                cm.setCategoryNameId(typeNameID);
                cm.setCategoryName(categoryName);
                cm.setCount(count);
                cm.setSound(sound);
                cm.setAction(action);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        DatabaseManager.getInstance().closeDatabase();
        return cm;
    }

    /**
     * Lists every category row of the current family and account with its stored count, sound and
     * action.
     */
    public List<MessageCategoryModel> findCategorys() {
        List<MessageCategoryModel> categorys = new ArrayList<>();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String[] columns = new String[]{"categoryType", "categoryNameID", "categoryName", "count", "sound", "action"};
        String familyId = HwSharedPreferences.getString("familyID");
        // When the familyID preference is blank, the login bean's family ID is used and written
        // back to the preference, so later queries find it too.
        if (StringUtils2.isBlank(familyId) && !StringUtils2.isBlank(LoginBeanUtil.getLoginBean().getFamilyId())) {
            familyId = LoginBeanUtil.getLoginBean().getFamilyId();
            HwSharedPreferences.setString("familyID", familyId);
        }
        Cursor cursor = db.query("TB_MESSAGECATEGORY", columns, "familyId = ? and account = ?",
                new String[]{HwSharedPreferences.getString("accountID"), familyId}, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String categoryType = DbUtils.getColumnString(cursor, "categoryType", "");
                String categoryNameID = DbUtils.getColumnString(cursor, "categoryNameID", "");
                String categoryName = DbUtils.getColumnString(cursor, "categoryName", "");
                int count = DbUtils.getColumnInt(cursor, "count", 0);
                String sound = DbUtils.getColumnString(cursor, "sound", "");
                int action = DbUtils.getColumnInt(cursor, "action", 0);
                MessageCategoryModel cm = new MessageCategoryModel();
                cm.setCategoryType(categoryType);
                cm.setCategoryNameId(categoryNameID);
                cm.setCategoryName(categoryName);
                cm.setCount(count);
                cm.setSound(sound);
                cm.setAction(action);
                categorys.add(cm);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        DatabaseManager.getInstance().closeDatabase();
        return categorys;
    }

    /**
     * 丰富显示消息分类内容
     * @param mc MSG-Categ-MODEL
     */
    public void fixCategoryInfo(MessageCategoryModel mc) {
        // Adds the latest non-deleted message of the category (highest msgId) to the model as
        // source, time and content. MONITORING categories and null models are left untouched.
        if (mc == null || mc.getCategoryType().equals(CATEGORY_MONITORING)) {
            LogUtils.info(TAG, "model null");
            return;
        }
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String[] columns = new String[]{"categoryName", "msgSrcType", "msgSrc", "msgSrcName", "msgTime", "content"};
        Cursor cursor = db.query("TB_MESSAGE", columns,
                "familyId = ? and msgState != ? and categoryType = ? and categoryNameID = ?",
                new String[]{HwSharedPreferences.getString("familyID") + HwSharedPreferences.getString("accountID"),
                        "2", mc.getCategoryType(), mc.getCategoryNameId()}, null, null,
                " CAST ( msgId AS INTEGER ) desc ", "1");
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String categoryName = DbUtils.getColumnString(cursor, "categoryName", "");
                // A blank stored category name keeps whatever name the model already had.
                if (!StringUtils2.isBlank(categoryName)) {
                    mc.setCategoryName(categoryName);
                }
                mc.setMsgSrc(DbUtils.getColumnString(cursor, "msgSrc", ""));
                mc.setMsgSrcType(DbUtils.getColumnString(cursor, "msgSrcType", ""));
                mc.setMsgSrcName(DbUtils.getColumnString(cursor, "msgSrcName", ""));
                mc.setLastTime(DbUtils.getColumnString(cursor, "msgTime", ""));
                mc.setLastContent(DbUtils.getColumnString(cursor, "content", ""));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Sets msgState to 1 for the message in the current family, marking it viewed; deleted rows
     * (state 2) are matched too and become visible again.
     */
    public void viewDetailMsg(String msgId) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        values.put("msgState", "1");
        db.update("TB_MESSAGE", values, "familyId = ? and msgId = ?",
                new String[]{HwSharedPreferences.getString("familyID") + HwSharedPreferences.getString("accountID"),
                        msgId});
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Adds one unread message unless the user is already looking at that category. In maintenance
     * mode the count is skipped only while the app is in the foreground: the category type
     * matches, or "warn" is current and the category is not family messages. Otherwise the count
     * is skipped when both the type and the name ID match the current ones.
     */
    public void updateNotReadCount(String categoryType, String categoryNameID) {
        String currenttype = HwSharedPreferences.getString(CURRENT_CATEGORYTYPE);
        if (AppUtils.isInMaintenance(BaseApplication.getInstance())) {
            if (!BaseApplication.getInstance().isAppInBackground()) {
                if (currenttype.equals(categoryType) || ("warn".equals(currenttype) && !CATEGORY_FAMILYMESSAGE.equals(categoryType))) {
                    return;
                }
            }
        } else {
            if (currenttype.equals(categoryType) && HwSharedPreferences.getString(CURRENT_CATEGORYNAMEID).equals(categoryNameID)) {
                return;
            }
        }
        // Delegates with num 1, which also adds one to the in-memory total.
        updateNotReadCount(categoryType, categoryNameID, 1);
    }

    /**
     * 增加分类的未读计数
     * @param categoryType type
     * @param categoryNameID type-NAME-ID
     * @param num number
     */
    public void updateNotReadCount(String categoryType, String categoryNameID,
                                   int num) {
        // Reads the category's stored count and writes back that count plus num. If no category
        // row exists, the update matches nothing, but the in-memory total still grows by num.
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String[] columns = new String[]{"count"};
        Cursor cursor = db.query("TB_MESSAGECATEGORY", columns,
                "familyId = ? and account = ? and categoryType = ? and categoryNameID = ?",
                new String[]{HwSharedPreferences.getString("accountID"), HwSharedPreferences.getString("familyID"),
                        categoryType, categoryNameID}, null, null, null, "1");
        int oldCount = 0;
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToNext()) {
                oldCount = DbUtils.getColumnInt(cursor, "count", 0);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        DatabaseManager.getInstance().closeDatabase();
        // Example: a stored count of 4 and num 1 write 5 to the row and add 1 to the running
        // total.
        count += num;
        updateCategoryMsgCount(categoryType, categoryNameID, oldCount + num);
    }

    /**
     * 更新消息分类计数
     * @param categoryType type
     * @param categoryNameID type-NAME-ID
     */
    public void updateCategoryMsgCount(String categoryType, String categoryNameID) {
        // Sets the category's unread count to 0.
        updateCategoryMsgCount(categoryType, categoryNameID, 0);
    }

    /**
     * 消息类型分组表更新
     * @param categoryType type
     * @param categoryNameID type-NAME-ID
     * @param count CNT
     */
    public synchronized void updateCategoryMsgCount(String categoryType, String categoryNameID,
                                                    int count) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String selection;
        String[] args;
        // In maintenance mode a blank category type writes the count to every category except
        // family messages.
        if (StringUtils2.isBlank(categoryType) && AppUtils.isInMaintenance(BaseApplication.getInstance())) {
            selection = "familyId = ? and account = ? and categoryType != ?";
            args = new String[]{HwSharedPreferences.getString("accountID"), HwSharedPreferences.getString("familyID"),
                    CATEGORY_FAMILYMESSAGE};
        } else {
            selection = "familyId = ? and account = ? and categoryType = ? and categoryNameID = ?";
            args = new String[]{HwSharedPreferences.getString("accountID"), HwSharedPreferences.getString("familyID"),
                    categoryType, categoryNameID};
        }
        ContentValues values = new ContentValues();
        values.put("count", count);
        db.update("TB_MESSAGECATEGORY", values, selection, args);
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Overwrites the action and sound of one category row of the current family and account; if
     * there is no such row, nothing changes.
     */
    public void updateCategoryActionAndSound(String categoryType, String categoryNameID,
                                             int action, String sound) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String[] args = new String[]{HwSharedPreferences.getString("accountID"), HwSharedPreferences.getString("familyID"),
                categoryType, categoryNameID};
        ContentValues values = new ContentValues();
        values.put("action", action);
        values.put("sound", sound);
        db.update("TB_MESSAGECATEGORY", values, "familyId = ? and account = ? and categoryType = ? and categoryNameID = ?",
                args);
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Clears a category. Family and service categories keep their row with count 0, while others
     * lose their row, so the next message re-creates it through insertCategory. In both cases the
     * category's messages are marked deleted.
     */
    public void deleteCategoryMsg(String categoryType, String categoryNameID) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String[] args = new String[]{HwSharedPreferences.getString("accountID"),
                HwSharedPreferences.getString("familyID"), categoryType, categoryNameID};
        if (CATEGORY_FAMILYMESSAGE.equals(categoryType) || CATEGORY_SERVICE.equals(categoryType)) {
            ContentValues values = new ContentValues();
            values.put("count", "0");
            db.update("TB_MESSAGECATEGORY", values,
                    "familyId = ? and account = ? and categoryType = ? and categoryNameID = ?", args);
        } else {
            db.delete("TB_MESSAGECATEGORY",
                    "familyId = ? and account = ? and categoryType = ? and categoryNameID = ?", args);
        }
        // The message update uses the family-plus-account key of TB_MESSAGE, unlike the split
        // account and family columns used for the category table above.
        args = new String[]{
                HwSharedPreferences.getString("familyID") + HwSharedPreferences.getString("accountID"), categoryType,
                categoryNameID};
        ContentValues values = new ContentValues();
        values.put("msgState", "2");
        db.update("TB_MESSAGE", values,
                "familyId = ? and categoryType = ? and categoryNameID = ?", args);
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * 根据消息id删除消息记录
     */
    public void deleteMsgById(String msgId) {
        // Marks the message with this msgId in the current family as deleted (state 2); the row
        // itself stays.
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String[] arges = new String[]{
        		HwSharedPreferences.getString("familyID") + HwSharedPreferences.getString("accountID"),
                msgId };
        ContentValues values = new ContentValues();
        values.put("msgState", "2");
        db.update("TB_MESSAGE", values,
                "familyId = ? and msgId = ?", arges);
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * 根据家庭id和消息id删除消息记录
     */
    public void deleteMsgById(String familyId, String msgId) {
        // Same as the single-argument form, for a given family ID joined with the current account
        // ID.
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String[] arges = new String[]{familyId + HwSharedPreferences.getString("accountID"), msgId};
        ContentValues values = new ContentValues();
        values.put("msgState", "2");
        db.update("TB_MESSAGE", values, "familyId = ? and msgId = ?", arges);
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * 根据消息类型删除消息记录
     */
    public void deleteMsgByMsgEvent(String[] msgEvents) {
        // Marks every message whose event is one of msgEvents as deleted, with no family or
        // account filter. With {A, B} the selection is "msgEvent = ? or msgEvent = ? ".
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        StringBuilder sb = new StringBuilder();
        for (int i = 0, len = msgEvents.length; i < len; i++) {
            sb.append("msgEvent = ? ").append("or ");
        }
        String str = sb.toString();
        String selection = str.substring(0, str.length() - 3);
        ContentValues values = new ContentValues();
        values.put("msgState", "2");
        db.update("TB_MESSAGE", values, selection, msgEvents);
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Rewrites only the content column of the current family's message with the model's
     * familyMsgId.
     */
    public void updateMsgByModel(MessageModel msg) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String[] args = new String[]{
                HwSharedPreferences.getString("familyID") + HwSharedPreferences.getString("accountID"),
                msg.getFamilyMsgId()};
        ContentValues values = new ContentValues();
        values.put("content", msg.getContent());
        db.update("TB_MESSAGE", values, "familyId = ? and familyMsgId = ?", args);
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Searches non-deleted messages of the current family whose msgTime lies within the given
     * bounds and whose content contains keyWord. It returns the total match count (only for page
     * 0) paired with one page of MAXNUM models, newest msgId first.
     */
    public Pair<Integer, List<MessageModel>> messageSearchMore(String keyWord, String startSearchTime,
                                                               String endSearchTime, int pageNum) {
        // LIKE wildcards in the keyword are escaped with a backslash, and the query declares "\"
        // as the escape character. For example, "50%" becomes "50\%", searched as the pattern
        // "%50\%%".
        if (keyWord.contains("%")) {
            keyWord = keyWord.replaceAll("%", "\\\\%");
        }
        if (keyWord.contains("_")) {
            keyWord = keyWord.replaceAll("_", "\\\\_");
        }
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String selection;
        String[] selectionArgs;
        // A blank keyword drops the content condition and matches every message in the time range.
        if (StringUtils2.isBlank(keyWord)) {
            selectionArgs = new String[]{HwSharedPreferences.getString("familyID") + HwSharedPreferences.getString("accountID"), "2",
                    startSearchTime, endSearchTime};
            selection = "familyId = ? and msgState != ? and msgTime >= ? and msgTime <= ?";
        } else {
            selectionArgs = new String[]{
                    HwSharedPreferences.getString("familyID") + HwSharedPreferences.getString("accountID"), "2",
                    startSearchTime, endSearchTime, "%" + keyWord + "%", "\\"};
            selection = "familyId = ? and msgState != ? and msgTime >= ? and msgTime <= ? and content like ? escape ?";
        }
        // Example: pageNum 1 gives "20,20", the second page.
        String limit = pageNum * MAXNUM + "," + MAXNUM;
        String orderBy = " CAST ( msgId AS INTEGER ) desc ";
        // Both helpers share the already opened database, which is closed only after both have
        // run.
        int count = getCount(keyWord, pageNum, db, selection, selectionArgs, orderBy);
        List<MessageModel> messageModels = getMessageModels(keyWord, db, selection, selectionArgs, orderBy, limit);
        DatabaseManager.getInstance().closeDatabase();
        return Pair.create(count, messageModels);
    }

    /**
     * Runs the paged search. A row whose content holds an image or video tag is kept only when the
     * text before its first tag contains keyWord, so the result can hold fewer than MAXNUM rows.
     */
    private List<MessageModel> getMessageModels(String keyWord, SQLiteDatabase db, String selection,
                                                String[] selectionArgs, String orderBy, String limit) {
        List<MessageModel> messageModels = new ArrayList<>();
        Cursor cursor = db.query("TB_MESSAGE", null, SafeText.safeSql(selection), selectionArgs, null, null,
                SafeText.safeSql(orderBy), limit);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String content = DbUtils.getColumnString(cursor, "content", "");
                if (content.contains("<image") || content.contains("<video")) {
                    if (!getInstance().handleMsgContent(content).contains(keyWord)) {
                        continue;
                    }
                }
                String familyId = DbUtils.getColumnString(cursor, "familyId", "");
                String familyMsgId = DbUtils.getColumnString(cursor, "familyMsgId", "");
                int msgId = DbUtils.getColumnInt(cursor, "msgId", 0);
                String categoryType = DbUtils.getColumnString(cursor, "categoryType", "");
                String categoryNameId = DbUtils.getColumnString(cursor, "categoryNameID", "");
                String categoryName = DbUtils.getColumnString(cursor, "categoryName", "");
                String aysncFlag = DbUtils.getColumnString(cursor, "aysncFlag", "");
                String msgSrcType = DbUtils.getColumnString(cursor, "msgSrcType", "");
                String msgSrc = DbUtils.getColumnString(cursor, "msgSrc", "");
                String msgSrcName = DbUtils.getColumnString(cursor, "msgSrcName", "");
                String msgTime = DbUtils.getColumnString(cursor, "msgTime", "");
                String msgEvent = DbUtils.getColumnString(cursor, "msgEvent", "");
                String title = DbUtils.getColumnString(cursor, "title", "");
                String symbolicName = DbUtils.getColumnString(cursor, "symbolicName", "");
                String detailView = DbUtils.getColumnString(cursor, "detailView", "");
                String appName = DbUtils.getColumnString(cursor, "appName", "");
                String params = DbUtils.getColumnString(cursor, "params", "");
                int msgState = DbUtils.getColumnInt(cursor, "msgState", 0);
                int sendState = DbUtils.getColumnInt(cursor, "sendState", 1);

                MessageModel msg = new MessageModel();
                msg.setFamilyId(familyId);
                msg.setFamilyMsgId(familyMsgId);
                msg.setMsgId(String.valueOf(msgId));
                msg.setCategoryType(categoryType);
                msg.setCategoryNameId(categoryNameId);
                msg.setCategoryName(categoryName);
                msg.setAysncFlag(aysncFlag);
                msg.setMsgSrcType(msgSrcType);
                msg.setMsgSrc(msgSrc);
                msg.setMsgSrcName(msgSrcName);
                msg.setMsgTime(msgTime);
                msg.setMsgEvent(msgEvent);
                msg.setTitle(title);
                msg.setContent(content);
                msg.setSymbolicName(symbolicName);
                msg.setDetailView(detailView);
                msg.setAppName(appName);
                msg.setParams(params);
                msg.setMsgState(msgState);
                msg.setSendState(sendState);
                messageModels.add(msg);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return messageModels;
    }

    /**
     * Counts matches only for page 0, applying the same image and video text filter as
     * getMessageModels so that the total matches what the pages show. Other pages return 0.
     */
    private int getCount(String keyWord, int pageNum, SQLiteDatabase db,
                         String selection, String[] selectionArgs, String orderBy) {
        int count = 0;
        if (pageNum == 0) {
            Cursor cursor = db.query("TB_MESSAGE", null, SafeText.safeSql(selection), selectionArgs, null, null,
                    SafeText.safeSql(orderBy));
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String content = DbUtils.getColumnString(cursor, "content", "");
                    if (content.contains("<image") || content.contains("<video")) {
                        if (!getInstance().handleMsgContent(content).contains(keyWord)) {
                            continue;
                        }
                    }
                    count++;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Formats a millisecond timestamp for the list. Today's messages show "HH:mm", yesterday's
     * show the localized yesterday label followed by "HH:mm", and older ones show "MM-dd HH:mm". A
     * non-numeric input gives "".
     */
    public String getMsgTime(String timeStr) {
        long msgTime;
        try {
            msgTime = Long.parseLong(timeStr);
        } catch (NumberFormatException e) {
            return "";
        }
        long todayTime = new Date().getTime();
        Calendar calendar = Calendar.getInstance();
        int hourOfDay = 60 * 60 * calendar.get(Calendar.HOUR_OF_DAY);
        int minute = 60 * calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        // Milliseconds since local midnight. At 10:00 this is 36,000,000, so a message 5 hours old
        // counts as today, one 20 hours old as yesterday, and one 40 hours old (beyond 86,400,000
        // + 36,000,000) gets a date.
        long recentTime = (hourOfDay + minute + second) * 1000L;

        String recentTimeString;
        if (todayTime - msgTime > 1000L * 60 * 60 * 24 + recentTime) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
            recentTimeString = sdf.format(new Date(msgTime));
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
            recentTimeString = sdf.format(new Date(msgTime));
            if (todayTime - msgTime > recentTime) {
                recentTimeString = BaseApplication.getInstance().getResources().getString(R.string.yesterday)
                        + " " + recentTimeString;
            }
        }
        return recentTimeString;
    }

    /**
     * Fetches alarm messages newer than the last sync point and stores them. The flag is raised,
     * the pages are requested, and NOT_FIRST_LOGIN is set to "YES"; after syncMsgById returns, the
     * flag is cleared and REFRESH_ACTION is broadcast.
     */
    public void syncMessage() {
        syncMsgCount = 0;
        syncMsging = true;
        LogUtils.info(TAG, "start syncMessage");
        // 先读取保存的同步时间，没有则读取表中最新消息的时间
        String time = HwSharedPreferences.getString(HwSharedPreferences.getString("familyID") + SYNC_TIME);
        if (StringUtils2.isBlank(time)) {
            String[] columns = new String[]{"msgTime"};
            String[] selectionArgs = new String[]{HwSharedPreferences.getString("familyID") + HwSharedPreferences.getString("accountID")};
            LogUtils.debug(TAG, selectionArgs[0]);
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            Cursor cursor = db.query("TB_MESSAGE", columns, "familyId = ?", selectionArgs, null, null,
                    " CAST ( msgId AS INTEGER ) desc ", "1");
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToNext()) {
                    time = DbUtils.getColumnString(cursor, "msgTime", "");
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().closeDatabase();
            HwSharedPreferences.setString(HwSharedPreferences.getString("familyID") + SYNC_TIME, time);
        }

        // Syncing never reaches back more than three days: the start is the later of now minus
        // three days and the stored time, and a non-numeric stored time leaves the three-day
        // start.
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        cal.add(Calendar.DAY_OF_MONTH, -3);
        long syncMsgTime = cal.getTimeInMillis();

        try {
            if (StringUtils2.isBlank(time)) {
                LogUtils.debug(TAG, "Message msgTime is null and sync message time is :" + syncMsgTime);
            } else {
                long lastMsgTime = Long.parseLong(time);
                if (lastMsgTime > syncMsgTime) {
                    syncMsgTime = lastMsgTime;
                }
            }
        } catch (NumberFormatException ex) {
            LogUtils.debug(TAG, "", ex);
        }
        syncMsgById(syncMsgTime, null);
        HwSharedPreferences.setString(NOT_FIRST_LOGIN, "YES");
        LogUtils.info(TAG, "end syncMessage");
        syncMsging = false;
        Intent intent = new Intent();
        intent.setAction(REFRESH_ACTION);
        BaseApplication.getInstance().sendBroadcast(intent);
    }

    public boolean isSyncMsging() {
        return syncMsging;
    }

    /**
     * Requests up to 20 alarm messages before sn, where a null or empty sn means start from the
     * newest. It saves each one and asks for the next page, starting at the smallest familyMsgId
     * seen, while pages stay full and new enough.
     */
    private void syncMsgById(final long syncMsgTime, String sn) {
        syncMsgCount++;
        LogUtils.info(TAG, "syncMsgById : " + sn);
        IMessageService messageService = HwNetopenMobileSDK.getService(IMessageService.class);
        if (messageService == null) {
            return;
        }

        MessageQueryParam param = new MessageQueryParam();
        // -1 is passed as the current sn when paging starts with no sn.
        Long currentSn = (sn == null || sn.isEmpty()) ? -1L : Long.parseLong(sn);
        Long maxCount = 20L;
        Direction direction = Direction.BACK; // 翻页方向
        MessageType messageType = MessageType.ALARM; // 消息类型筛选

        param.setCurrentSn(currentSn);
        param.setMaxCount(maxCount);
        param.setDirection(direction);
        param.setMessageType(messageType);

        messageService.queryMessage(param, new Callback<List<MessageData>>() {
            @Override
            public void handle(List<MessageData> messageDataList) {
                // An empty page ends the chain without touching the sync time.
                if (messageDataList.isEmpty()) {
                    return;
                }

                boolean messageTimeCompare = true;
                String lastSn = "";
                for (MessageData message : messageDataList) {
                    MessageBean messageBean = messageBeanFromJson(message);
                    // A null bean stops the whole page, including the request for the next page.
                    if (messageBean == null) {
                        LogUtils.info(TAG, "msgObject is null");
                        return;
                    }
                    saveMsg2DB(messageBean);
                    // Tracks the smallest numeric familyMsgId in the page as the start of the next
                    // page; values that do not parse as numbers are skipped.
                    if (StringUtils2.isBlank(lastSn)) {
                        lastSn = messageBean.getFamilyMsgId();
                    } else {
                        String tmpSn = messageBean.getFamilyMsgId();
                        try {
                            if (Long.parseLong(lastSn) > Long.parseLong(tmpSn)) {
                                lastSn = tmpSn;
                            }
                        } catch (NumberFormatException ex) {
                            LogUtils.debug(TAG, "", ex);
                        }
                    }

                    // The flag is recomputed for each message, so after the loop it reflects the
                    // last message in the page: it is true only when that message is newer than
                    // syncMsgTime and the page holds exactly 20 messages.
                    messageTimeCompare = Long.parseLong(messageBean.getMsgTime()) > syncMsgTime;

                    // 消息比同步时间新且本页已满时继续查询下一页
                    if (messageTimeCompare && 20 == messageDataList.size()) {
                        messageTimeCompare = true;
                    } else {
                        messageTimeCompare = false;
                    }

                    // Any message that fails the test clears the stored sync point, so the next
                    // syncMessage derives it again from the newest stored message.
                    if (!messageTimeCompare) {
                        HwSharedPreferences.setString(HwSharedPreferences.getString("familyID") + SYNC_TIME, "");
                    }
                }
                if (!StringUtils2.isBlank(lastSn) && messageTimeCompare) {
                    // The eighth page request triggers an intermediate list refresh while paging
                    // continues.
                    if (8 == syncMsgCount) { // 第8次同步时通知刷新
                        Intent intent = new Intent();
                        intent.setAction(REFRESH_ACTION);
                        BaseApplication.getInstance().sendBroadcast(intent);
                    }
                    syncMsgById(syncMsgTime, lastSn);
                }

            }

            @Override
            public void exception(ActionException actionException) {
                LogUtils.info(TAG, actionException.getErrorMessage());
            }
        });
    }

    /**
     * Replaces the cached account list with the given accounts, reusing the existing list object
     * after the first call.
     */
    public void setAccounts(List<AccountInfo> accounts) {
        if (this.accounts == null) {
            this.accounts = new ArrayList<>();
        } else {
            this.accounts.clear();
        }
        this.accounts.addAll(accounts);
    }

    /**
     * True when no accounts are cached yet, or when the new list's toString differs from the
     * cached one, for example in order or content.
     */
    public boolean isNeedFlush(List<AccountInfo> accounts) {
        if (this.accounts == null) {
            return true;
        } else {
            return !this.accounts.toString().equals(accounts.toString());
        }
    }

    /**
     * Linear search of the cached accounts by account name; returns null when nothing is cached or
     * nothing matches.
     */
    public AccountInfo getAccountInfo(String account) {
        if (accounts != null) {
            for (int i = 0; i < accounts.size(); i++) {
                AccountInfo accInfo = accounts.get(i);
                if (accInfo.getAccount().equals(account)) {
                    return accInfo;
                }
            }
        }
        return null;
    }

    /**
     * Collects the apps of every plugin from PluginManager and returns the first one whose name
     * equals appName, or null for a blank name or no match.
     */
    private App getAppbyName(String appName) {
        List<App> appList = new ArrayList<>();
        List<Plugin> pluginList = PluginManager.getInstance().getPluginList();
        for (Plugin plugin : pluginList) {
            appList.addAll(plugin.getApps().getAppList());
        }
        if (!appList.isEmpty() && !StringUtils2.isBlank(appName)) {
            for (App app : appList) {
                if (appName.equals(app.getName())) {
                    return app;
                }
            }
        }
        return null;
    }

    /**
     * Shows the app's icon decoded from its file path; when the app is unknown or the file cannot
     * be decoded, setIcon is called with the category type.
     */
    public void displayAppImg(ImageView icon, String appName, String categoryType) {
        App app = getAppbyName(appName);
        Bitmap bm = null;
        if (app != null) {
            bm = BitmapFactory.decodeFile(app.getIcon());
        }
        if (bm != null) {
            icon.setImageBitmap(bm);
        } else {
            setIcon(icon, categoryType);
        }
    }

    /**
     * Returns the matching app's title, or "" when no app has that name.
     */
    public String displayAppTitle(String appName) {
        App app = getAppbyName(appName);
        if (app != null) {
            return app.getTitle();
        }
        return "";
    }

    /**
     * Labels the category with a fixed string resource. APP categories instead use the plugin
     * title resolved from appName, and unknown types fall back to the generic category name.
     */
    public void setName(String appName, TextView nameTextView,
                        String cateType) {
        switch (cateType) {
            case CATEGORY_FAMILYMESSAGE:
                nameTextView.setText(R.string.app_family_message);
                break;
            case CATEGORY_SYSTEM:
                nameTextView.setText(R.string.message_send);
                break;
            case CATEGORY_SMARTSCENE:
                nameTextView.setText(R.string.app_scence);
                break;
            case CATEGORY_HOMENETWORK:
                nameTextView.setText(R.string.my_family_network);
                break;
            case CATEGORY_HOMESTORAGE:
                nameTextView.setText(R.string.app_familysave);
                break;
            case CATEGORY_APP:
                nameTextView.setText(PluginUtils.resolvePluginTitle(appName));
                break;
            case CATEGORY_SMARTDEVICE:
                nameTextView.setText(R.string.app_device);
                break;
            default:
                nameTextView.setText(R.string.app_catname);
                break;
        }
    }

    public void setIcon(ImageView recordLogo, String cateType) {
        switch (cateType) {
            case CATEGORY_FAMILYMESSAGE:
                break;
            case CATEGORY_SYSTEM:
                break;
            case CATEGORY_SMARTSCENE:
                break;
            case CATEGORY_HOMENETWORK:
                break;
            case CATEGORY_HOMESTORAGE:
                break;
            case CATEGORY_MONITORING:
                break;
            case CATEGORY_SMARTDEVICE:
                break;
            default:
                break;
        }
    }

    /**
     * Derives the channel flags from substrings of noticeType. Email counts only when isChecked is
     * true, so "MESSAGE,EMAIL" with isChecked false gives only the app channel.
     */
    public String getNoticeString(String noticeType, boolean isChecked) {
        boolean isApp = noticeType.contains("MESSAGE");
        boolean isSms = noticeType.contains("SMS");
        boolean isEamil = isChecked && noticeType.contains("EMAIL");
        return getNoticeString(isApp, isSms, isEamil);
    }

    /**
     * Joins the localized names of the selected channels with commas.
     */
    public String getNoticeString(boolean isApp, boolean isSms, boolean isEamil) {
        String noticeString = "";
        if (isApp) {
            noticeString = ctx.getString(R.string.message_app) + ",";
        }
        if (isSms) {
            noticeString += ctx.getString(R.string.message_sms) + ",";
        }
        if (isEamil) {
            noticeString += ctx.getString(R.string.message_email) + ",";
        }
        // Drops the trailing comma: with app and SMS selected, the text ends after the SMS name;
        // with nothing selected, "" is returned.
        return !noticeString.isEmpty() ? noticeString.substring(0, noticeString.lastIndexOf(",")) : noticeString;
    }

    /**
     * Returns the plain text before the first "<", so "hi<image .../>" gives "hi". Content that
     * starts with "<" or has no tag is returned whole, and blank content gives "".
     */
    public String handleMsgContent(String content) {
        int start;
        String textContent = "";
        if (!StringUtils2.isBlank(content)) {
            start = content.indexOf("<");
            if (start > 0) {
                textContent = content.substring(0, start);
            } else {
                textContent = content;
            }
        }
        return textContent;
    }

    /**
     * 解析消息图片地址
     * @param content 消息内容
     * @param type THUMB_URL 或 FILE_URL
     * @return urls
     */
    public List<String> getImgUrls(String content, int type) {
        // Scans content for each attribute in turn, resuming after the previous match. With <image
        // src="a.jpg" thumb-url="t.jpg"/>, THUMB_URL yields t.jpg and FILE_URL yields a.jpg.
        List<String> imgUrls = new ArrayList<>();
        int start = 0;
        int end = 0;
        if (THUMB_URL == type) {
            while (start >= 0) {
                start = content.indexOf("thumb-url=", end);
                if (start >= 0) {
                    end = content.indexOf("/>", start);
                    if (end < 0) {
                        break;
                    }
                    // The value runs from just after the opening quote to just before the quote
                    // that precedes "/>"; the length check skips values too short to hold anything
                    // between the quotes.
                    if (end > (start + "thumb-url=".length() + 3)) {
                        imgUrls.add(content.substring(start + "thumb-url=".length() + 1, end - 1));
                    }
                }
            }
        } else if (FILE_URL == type) {
            while (start >= 0) {
                start = content.indexOf("src=", end);
                if (start >= 0) {
                    end = content.indexOf("thumb-url=", start);
                    if (end < 0) {
                        break;
                    }
                    // For src the value ends two characters before "thumb-url=", which skips the
                    // closing quote and the separating space, so this relies on thumb-url coming
                    // directly after src.
                    if (end > (start + "src=".length() + 4)) {
                        imgUrls.add(content.substring(start + "src=".length() + 1, end - 2));
                    }
                }
            }
        }
        return imgUrls;
    }

    public void setNotReadCount(int count) {
        this.count = count;
    }

    /**
     * Returns the cached total. Only a negative cache (for example after setNotReadCount(-1))
     * triggers a recount, which sums the count of every category row of the current family and
     * account.
     */
    public int getNotReadCount() {
        if (count < 0) {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            Cursor cursor = db.query("TB_MESSAGECATEGORY", new String[]{"count"}, "familyId = ? and account = ?",
                    new String[]{HwSharedPreferences.getString("accountID"),
                            HwSharedPreferences.getString("familyID")},
                    null, null, null);
            int total = 0;
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int cnt = DbUtils.getColumnInt(cursor, "count", 0);
                    total += cnt;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().closeDatabase();
            count = total;
        }
        return count;
    }

    /**
     * Holds an intent for later retrieval; nothing here reads or sends it.
     */
    public void setNoticeMsgIntent(Intent intent) {
        this.noticeMsgIntent = intent;
    }

    public Intent getNoticeMsgIntent() {
        return noticeMsgIntent;
    }

    /**
     * Turns a year-month-day string split on "-" into epoch milliseconds at 00:00:00 or 23:59:59
     * local time, decrementing the month because Calendar months start at 0.
     */
    public String getLongTimeByDate(String dateStr, boolean isBegin) {
        if (!StringUtils2.isBlank(dateStr)) {
            String[] dates = dateStr.split("-");
            if (3 == dates.length) {
                try {
                    int year = Integer.parseInt(dates[0]);
                    int monthOfYear = Integer.parseInt(dates[1]) - 1;
                    int dayOfMonth = Integer.parseInt(dates[2]);
                    GregorianCalendar calendar;
                    if (isBegin) {
                        calendar = new GregorianCalendar(year, monthOfYear, dayOfMonth, 0, 0, 0);
                    } else {
                        calendar = new GregorianCalendar(year, monthOfYear, dayOfMonth, 23, 59, 59);
                    }
                    return calendar.getTimeInMillis() + "";
                } catch (NumberFormatException ex) {
                    LogUtils.debug(TAG, "", ex);
                }
            }
        }
        // Blank or malformed input opens the range fully: "0" for a start bound and Long.MAX_VALUE
        // for an end bound.
        return isBegin ? "0" : Long.MAX_VALUE + "";
    }

    /**
     * Events that fillMessageBeanData moves into family messages in maintenance mode.
     */
    private boolean isFilterChatMsg(MessageBean message) {
        if (message.getMsgContent() == null) {
            return false;
        }
        return "SMS_SEND_FAILD".equals(message.getMsgContent().getMsgEvent())
                || "REMOVE_FROM_FAMILY".equals(message.getMsgContent().getMsgEvent())
                || "JOIN_FAMILY_ACTIVELY".equals(message.getMsgContent().getMsgEvent());
    }

    /**
     * Scene-trigger events whose source fields fillMessageBeanData clears in maintenance mode.
     */
    private boolean isFilterAlarmMsg(MessageBean message) {
        if (message.getMsgContent() == null) {
            return false;
        }
        return "SCENE_TRIGGERRED".equals(message.getMsgContent().getMsgEvent())
                || "DEFAULT_SCENE_GO_HOME_TRIGGERRED".equals(message.getMsgContent().getMsgEvent())
                || "DEFAULT_SCENE_LEAVE_HOME_TRIGGERRED".equals(message.getMsgContent().getMsgEvent());
    }

    /**
     * Like the three-argument checkMsgExist, but a row must also match msgId before its msgTime is
     * compared.
     */
    public int checkMsgExist(String familyid, String msgId, String familyMsgId, String msgTime) {
        String[] columns = new String[]{"msgTime"};
        int checkMsgExist = 0;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.query("TB_MESSAGE", columns,
                "familyId = ? and familyMsgId = ? and msgId = ? ",
                new String[]{familyid, familyMsgId, msgId}, null, null, null, "1");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String columnString = DbUtils.getColumnString(cursor, "msgTime", "");
                if (msgTime != null && msgTime.equals(columnString)) {
                    checkMsgExist = HAVE_MSG;
                } else {
                    checkMsgExist = UPDATE_MSG;
                }
            }
            cursor.close();
        }
        DatabaseManager.getInstance().closeDatabase();
        return checkMsgExist;
    }

    /**
     * Only in hosting mode: fetches the service contacts for the gateway stored under the "mac"
     * preference and stores each one, by account and phone number, through saveOmuserDb.
     */
    private void queryOmuserList() {
        if (!HwNetopenMobileSDK.isHostingMode()) {
            return;
        }
        IMessageService messageService = HwNetopenMobileSDK.getService(IMessageService.class);
        if (messageService == null) {
            return;
        }
        messageService.queryOmuserList(HwSharedPreferences.getString("mac"), new Callback<List<OmuserResult>>() {
            @Override
            public void handle(List<OmuserResult> result) {
                // 处理返回结果
                LogUtils.info(TAG, "dbg--OmuserList.size:" + result.size());
                for (OmuserResult omuserResult : result) {
                    MessageCategoryModel mc = new MessageCategoryModel();
                    mc.setCategoryName(CATEGORY_SERVICE);
                    mc.setCategoryNameId(CATEGORY_SERVICE);
                    mc.setMsgSrc(omuserResult.getAccount());
                    mc.setMsgSrcName(omuserResult.getPhoneNumber());
                    saveOmuserDb(mc);
                }
            }

            @Override
            public void exception(ActionException ex) {
                LogUtils.info(TAG, ex.getErrorMessage());
            }
        });
    }

    /**
     * Lists the service contacts of the current account with their unread counts. The latest
     * message time and content are added after the first query's database has been closed, so the
     * two accesses do not overlap.
     */
    public List<MessageCategoryModel> findOmuserList() {
        List<MessageCategoryModel> mcs = new ArrayList<>();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String[] columns = new String[]{"destAccount", "phone", "count"};
        String selection = "accountId = ?";
        String[] selectionArgs = new String[]{HwSharedPreferences.getString("accountID")};
        Cursor cursor = db.query("TB_OMUSER", columns, selection, selectionArgs, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                MessageCategoryModel mc = new MessageCategoryModel();
                mc.setCategoryName(CATEGORY_SERVICE);
                mc.setCategoryType(CATEGORY_SERVICE);
                mc.setCategoryNameId(CATEGORY_SERVICE);
                mc.setMsgSrc(DbUtils.getColumnString(cursor, "destAccount", ""));
                mc.setMsgSrcName(DbUtils.getColumnString(cursor, "phone", ""));
                mc.setCount(DbUtils.getColumnInt(cursor, "count", 0));
                mcs.add(mc);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        DatabaseManager.getInstance().closeDatabase();
        for (MessageCategoryModel mc : mcs) {
            updateOmuserModel(mc);
        }
        return mcs;
    }

    /**
     * Finds the latest non-deleted message of the contact's category. It matches msgSrcType
     * against the contact account joined with the current account ID.
     */
    private void updateOmuserModel(MessageCategoryModel mc) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String[] columns = new String[]{"msgTime", "content"};
        Cursor cursor = db.query("TB_MESSAGE", columns,
                "familyId = ? and msgState != ? and categoryType = ? and categoryNameID = ? and msgSrcType = ?",
                new String[]{HwSharedPreferences.getString("familyID") + HwSharedPreferences.getString("accountID"), "2",
                        mc.getCategoryType(), mc.getCategoryNameId(),
                        mc.getMsgSrc() + HwSharedPreferences.getString("accountID")},
                null, null, " CAST ( msgId AS INTEGER ) desc ", "1");
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String msgTime = DbUtils.getColumnString(cursor, "msgTime", "");
                String content = DbUtils.getColumnString(cursor, "content", "");
                mc.setLastTime(msgTime);
                mc.setLastContent(content);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Copies the latest non-deleted message of the model's category (source, time, content) into
     * the model. Null or blank type and name ID become "". The count becomes the sum over all
     * service contacts, not this contact alone.
     */
    public void updateLastOmuserModel(MessageCategoryModel mc) {
        if (mc == null) {
            return;
        }
        String categoryType = StringUtils2.isBlank(mc.getCategoryType()) ? "" : mc.getCategoryType();
        String categoryNameId = StringUtils2.isBlank(mc.getCategoryNameId()) ? "" : mc.getCategoryNameId();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String[] columns = new String[]{"msgTime", "content", "msgSrc"};
        Cursor cursor = db.query("TB_MESSAGE", columns,
                "familyId = ? and msgState != ? and categoryType = ? and categoryNameID = ? ",
                new String[]{HwSharedPreferences.getString("familyID") + HwSharedPreferences.getString("accountID"), "2",
                        categoryType, categoryNameId},
                null, null, " CAST ( msgId AS INTEGER ) desc ", "1");
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String msgTime = DbUtils.getColumnString(cursor, "msgTime", "");
                String content = DbUtils.getColumnString(cursor, "content", "");
                mc.setMsgSrc(DbUtils.getColumnString(cursor, "msgSrc", ""));
                mc.setLastTime(msgTime);
                mc.setLastContent(content);
            }
        }
        mc.setCount(OldMessageDao.getInstance().getOmuserMsgNotReadCount());
        if (cursor != null) {
            cursor.close();
        }
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * 保存运维用户，不存在时插入数据库
     * @param mc MessageCategoryModel
     */
    private void saveOmuserDb(MessageCategoryModel mc) {
        // Inserts a TB_OMUSER row for this account and destination unless one exists, so repeated
        // lookups do not create duplicates; count is left to the table's default.
        String destAccount = mc.getMsgSrc();
        String phone = mc.getMsgSrcName();

        boolean isOmuserExist = checkOmuserExist(destAccount);
        LogUtils.info(TAG, "dbg--flag" + isOmuserExist);
        if (!isOmuserExist) {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            ContentValues values = new ContentValues();
            values.put("accountId", HwSharedPreferences.getString("accountID"));
            values.put("destAccount", destAccount);
            values.put("phone", phone);
            db.insert("TB_OMUSER", null, values);
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * True when a TB_OMUSER row exists for the current account and destination account.
     */
    private boolean checkOmuserExist(String destAccount) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String[] args = new String[]{HwSharedPreferences.getString("accountID"), destAccount};
        Cursor cursor = db.query("TB_OMUSER", null, "accountId = ? and destAccount = ?", args, null, null, null, "1");
        boolean isExit = false;
        if (cursor != null && cursor.getCount() > 0) {
            isExit = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        DatabaseManager.getInstance().closeDatabase();
        return isExit;
    }

    /**
     * Adds one unread message for a service contact unless the user is viewing that category, name
     * ID and contact. For example, a stored count of 2 becomes 3.
     */
    public void updateOmuserMsgNotRead(String categoryType, String categoryNameId,
                                       String destAccount) {
        String currentType = HwSharedPreferences.getString(CURRENT_CATEGORYTYPE);
        String currentOmuser = HwSharedPreferences.getString(CURRENT_OMUSER);
        if (currentType.equals(categoryType)
                && HwSharedPreferences.getString(CURRENT_CATEGORYNAMEID).equals(categoryNameId)
                && destAccount.equals(currentOmuser)) {
            return;
        }
        LogUtils.info(TAG, "dbg--updateOmuserNotRead--destAccount:" + destAccount);
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String[] columns = new String[]{"count"};
        Cursor cursor = db.query("TB_OMUSER", columns, "accountId = ? and destAccount = ?",
                new String[]{HwSharedPreferences.getString("accountID"), destAccount}, null, null, null, "1");
        int count = 0;
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                count = DbUtils.getColumnInt(cursor, "count", 0);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        LogUtils.info(TAG, "dbg--updateOmuserNotRead:" + (count + 1));
        ContentValues values = new ContentValues();
        values.put("count", count + 1);
        String selection = "accountId = ? and destAccount = ?";
        String[] selectionArgs = new String[]{HwSharedPreferences.getString("accountID"), destAccount};
        db.update("TB_OMUSER", values, selection, selectionArgs);
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Resets one contact's unread count to 0.
     */
    public void updateOmuserMsgCount(String destAccount) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        values.put("count", 0);
        String selection = "accountId = ? and destAccount = ?";
        String[] selectionArgs = new String[]{HwSharedPreferences.getString("accountID"), destAccount};
        db.update("TB_OMUSER", values, selection, selectionArgs);
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Removes a contact's unread messages from the totals. With a cached total of 10, a contact
     * count of 3 and a contact sum of 5, the total becomes 7 (never below 0), the service category
     * row 2, and the contact 0.
     */
    public void updateOmuserCategoryCount(MessageCategoryModel mc) {
        int notReadCount = getNotReadCount();
        notReadCount = notReadCount - mc.getCount();
        setNotReadCount((notReadCount <= 0) ? 0 : notReadCount);
        updateCategoryMsgCount(CATEGORY_SERVICE, CATEGORY_SERVICE, getOmuserMsgNotReadCount() - mc.getCount());
        updateOmuserMsgCount(mc.getMsgSrc());
    }

    /**
     * Sums the unread counts of every service contact of the current account; 0 when there are
     * none.
     */
    public int getOmuserMsgNotReadCount() {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.query("TB_OMUSER", new String[]{"count"}, "accountId = ?",
                new String[]{HwSharedPreferences.getString("accountID")}, null, null, null);
        int count = 0;
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                int tmp = DbUtils.getColumnInt(cursor, "count", 0);
                count += tmp;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        DatabaseManager.getInstance().closeDatabase();
        return count;
    }
}
