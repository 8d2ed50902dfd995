package com.fenvato.smarthome.module.message;

import com.huawei.netopen.common.util.BaseSharedPreferences;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.huawei.netopen.mobile.sdk.service.message.pojo.MessageData;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.manager.FamilyManager;
import com.fenvato.smarthome.manager.MessageManager;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.common.utils.ActivityStack;
import com.fenvato.smarthome.common.utils.StringUtils2;
import com.fenvato.smarthome.common.utils.ActivityStack2;
import com.fenvato.smarthome.common.utils.BadgeUtils;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.webviewbridge.PluginEntryActivity;
import com.fenvato.smarthome.entity.db.DHwMessage;
import com.fenvato.smarthome.module.MainActivity;
import com.fenvato.smarthome.module.home.DialogActivity;
import com.fenvato.smarthome.module.message.bean.MessageBean;
import com.fenvato.smarthome.storage.hw.HwSharedPreferences;
import com.fenvato.smarthome.storage.hw.dao.MessageDao;

import java.lang.reflect.InvocationTargetException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

public class MessageNotifier extends Observable {

    private final String TAG = MessageNotifier.class.getName();

    private static MessageNotifier instance = new MessageNotifier();

    private Context context = BaseApplication.getInstance();

    private int unreadCount;

    private MessageNotifier() {
    }

    public static MessageNotifier getInstance() {
        return instance;
    }

    public void processMessage(MessageData message) {
        LogUtils.info(TAG, "---------- begin processMessage -------------------");

        MessageBean msgObject = MessageDao.getInstance().messageBeanFromJson(message);
        if (isInvalidMessage(msgObject)) {
            return;
        }

        if (isSpecialEvent(msgObject)) {
            showDialog(msgObject);
            return;
        }


        String currentFamily = HwSharedPreferences.getString("familyID");
        String userId = HwSharedPreferences.getString("accountID");
        // The family ID in the message is compared with the current family ID and account ID
        // joined together. For example, familyID "F1" and accountID "U9" must match "F1U9". On a
        // mismatch, the message's SN becomes the key for counts and sync markers.
        boolean isSNMessage = !(currentFamily + userId).equals(msgObject.getFamilyId());
        String familyID = isSNMessage ? message.getSn() : currentFamily;

        if (!"SMARTDEVICE".equals(msgObject.getCategoryType())
                && !"SMARTSCENE".equals(msgObject.getCategoryType())
                && !"SYSTEM".equals(msgObject.getCategoryType())
                && !"HOMENETWORK".equals(msgObject.getCategoryType())) {
            LogUtils.info(TAG, "过滤该消息类型 , this CATEGORY is :" + msgObject.getCategoryType());
            return;
        }

        // Saving, the unread count and the sync markers all come before the isSNMessage return and
        // the category checks. Messages for another family, or for a muted category, are still
        // stored and still advance the sync position.
        MessageDao.getInstance().changeMessageAndSave(msgObject);
        // This runs after the save, so the count includes this message. The long result is
        // narrowed to int.
        unreadCount = (int) MessageDao.getInstance().getNotReadMessageCount(familyID, userId);
        // Long.parseLong throws NumberFormatException if msgTime is null or not numeric, and
        // processing stops before any notification.
        HwSharedPreferences.setLong(familyID + "SYNC_TIME", Long.parseLong(msgObject.getMsgTime()));
        HwSharedPreferences.setString(familyID + "SYNC_FAMILY_MESSAGEID", msgObject.getFamilyMsgId());

        if (isSNMessage) {
            LogUtils.info(TAG, "非当前用户家庭");
            FamilyManager.getInstance().getFamilyRegisterInfo();
            return;
        }

        Map<String, Boolean> categoryMap = MessageDao.getInstance().getCategorys(familyID, userId);
        //flags category is check 
        Boolean categoryType = categoryMap.get(msgObject.getCategoryType());
        // A category that is missing from the map counts as switched off.
        if (categoryType == null || !categoryType) {
            return;
        }

        if ("SMARTDEVICE".equals(msgObject.getCategoryType())) {
            //（1）当显示智能设备消息时，根据设备通知配置，决定某些设备消息是否向用户推送；
            String msgEvent = msgObject.getMsgEvent();
            Boolean alarm = categoryMap.get("SMARTDEVICE_ALARM");
            Boolean line = categoryMap.get("SMARTDEVICE_LINE");
            Boolean other = categoryMap.get("SMARTDEVICE_OTHER");
            // If any of the three sub-switches is missing, or the event is empty, the device
            // message is suppressed.
            if (alarm == null || line == null || other == null || StringUtils2.isEmpty(msgEvent)) {
                return;
            }
            boolean isShow = false;
            // Each prefix answers only to its own switch. An ALARM event with alarm off does not
            // fall through to other, because other excludes both the ALARM and DEVICE prefixes.
            if (alarm && msgEvent.startsWith("ALARM")) {
                isShow = true;
            } else if (line && msgEvent.startsWith("DEVICE")) {
                isShow = true;
            } else if (other && !msgEvent.startsWith("ALARM") && !msgEvent.startsWith("DEVICE")) {
                isShow = true;
            }
            if (!isShow) {
                return;
            }
        }
        
    	// Observers are told about the new message before the system notification is posted.
    	notifyMessageChanged(msgObject.getFamilyId(), msgObject.getFamilyMsgId(), "add");

        // The push title is preferred, and the message body is the fallback.
        String content = message.getTitle();

        if (StringUtils2.isEmpty(content)) {
            content = message.getMessageContent();
        }

        // getMsgContent() is non-null here because isInvalidMessage rejected null content.
        showNotification(msgObject.getMsgContent().getMsgEvent(), msgObject.getMsgSrc(), msgObject.getCategoryType(), msgObject.getCategoryNameID(), content, true);
    }

    private boolean isInvalidMessage(MessageBean msgObject) {
        if (msgObject == null) {
            LogUtils.error(TAG, "msgObject is null");
            return true;
        }
        if (msgObject.getMsgContent() == null) {
            LogUtils.error(TAG, "msgObject getMsgContent is null");
            return true;
        }
        return false;
    }

    /**
     * Events that are shown as a dialog instead of a regular message notification.
     */
    private boolean isSpecialEvent(MessageBean msg) {
        // These events skip the storage, category and switch checks in processMessage entirely.
        return "NEW_APP_TERMINAL_LOGIN".equals(msg.getMsgEvent())
                || "FAMILY_DEACTIVED".equals(msg.getMsgEvent())
                || "REMOVE_FAMILY_NOTICE".equals(msg.getMsgEvent())
                || isDeletedFromFamily(msg);
    }

    private void showDialog(MessageBean msg) {
        String message = msg.getMsgContent().getTitle();

        String kickOutClientId = msg.getKickOutClientId();
        String clientId = BaseSharedPreferences.getString("clientId");

        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), DialogActivity.class.getName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if ("NEW_APP_TERMINAL_LOGIN".equals(msg.getMsgEvent())) {
            // The user is treated as kicked out only when the message names a client ID equal to
            // the stored one. Every other login notice gets type 3.
            if (!StringUtils2.isEmpty(kickOutClientId) && clientId.equals(kickOutClientId)) {
                LogUtils.error(TAG, "kicked out");
                intent.putExtra("showDialogType", 4);
            } else {
                intent.putExtra("showDialogType", 3);
            }
        } else if ("FAMILY_DEACTIVED".equals(msg.getMsgEvent())) {
            intent.putExtra("showDialogType", 5);
        }  else if ("REMOVE_FAMILY_NOTICE".equals(msg.getMsgEvent())) {//删除家庭
            message = context.getResources().getString(R.string.you_have_been_users);
            intent.putExtra("showDialogType", 7);
        } else {
            if (msg.getMsgContent() != null) {
                message = msg.getMsgContent().getContent();
            }
            intent.putExtra("showDialogType", 2);
        }
        intent.putExtra("message", message);

        // While the app is in the background, the dialog is offered as a notification rather than
        // starting an activity. It shares the id R.string.app_name with showNotification, so the
        // newer one replaces the older.
        if (BaseApplication.getInstance().isAppInBackground()) {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(pendingIntent).setTicker(context.getResources().getText(R.string.app_name))
                    .setContentTitle(context.getResources().getText(R.string.app_name)).setContentText(message)
                    .setWhen(System.currentTimeMillis()).setVibrate(new long[]{0, 100, 200, 300})
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).setLights(0xff00ff00, 0, 1)
                    .setAutoCancel(true);
            mNotificationManager.notify(R.string.app_name, notificationBuilder.build());
        } else if (!ActivityStack2.isDialogActivity(context)) {
            context.startActivity(intent);
        }

    }

    protected void showNotification(String msgEvent, String msgSrc, String notificationType, String notificationTitleId,
                                    String msgContent, boolean showBadge) {

        // A per-family, per-account "isClose" flag turns off every notification. The badge is then
        // left unchanged too.
        if (HwSharedPreferences.getBoolean("common",
                HwSharedPreferences.getString("familyID") + HwSharedPreferences.getString("accountID") + "isClose"))
            return;

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent();
        ComponentName componentName;
        if (msgEvent.equals("SELF_CHECK_EVENT_REPORT")) {
            componentName = new ComponentName(context.getPackageName(), PluginEntryActivity.class.getName());
            Bundle bundle = new Bundle();
            bundle.putString("entry", "/autoExamination/html/autoExamination.html");
            bundle.putString("name", "PLUGIN_AUTOTITLE");
            intent.putExtras(bundle);
        } else {
            // With no activity alive, the tap opens MainActivity instead of FamilyMessageActivity.
            if (ActivityStack.getStackSize() <= 0) {
                componentName = new ComponentName(context.getPackageName(), MainActivity.class.getName());
            } else {
                componentName = new ComponentName(context.getPackageName(), FamilyMessageActivity.class.getName());
            }
        }
        intent.setComponent(componentName);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(MessageManager.notificationTypeKey, "newMessage");
        // The request code is random in 0..9999, so successive one-shot PendingIntents are usually
        // distinct and firing one does not consume another.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context, new SecureRandom().nextInt(10000), intent, PendingIntent.FLAG_ONE_SHOT);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent).setTicker(context.getResources().getText(R.string.app_name))
                .setContentTitle(context.getResources().getText(R.string.app_name)).setContentText(msgContent)
                .setWhen(System.currentTimeMillis()).setVibrate(new long[]{0, 100, 200, 300})
                .setAutoCancel(true);
        Uri mUri = null;
        String newMessage = HwSharedPreferences.getString(HwSharedPreferences.getString("familyID") + HwSharedPreferences.getString("accountID") + "sound");
        if (!StringUtils2.isEmpty(newMessage)) {
            mUri = Uri.parse(newMessage);
        }
        notificationBuilder.setSound(mUri == null ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : mUri);
        notificationBuilder.setLights(0xff00ff00, 0, 1);
        Notification notification = notificationBuilder.build();

        // The badge must be set before notify, because on Xiaomi the count is stored on the
        // Notification object itself.
        updateBadge(showBadge, notification);

        mNotificationManager
                .notify(R.string.app_name, notification);

    }

    private void updateBadge(boolean showBadge, Notification notification) {

        // 更新角标
        if (!showBadge)
            return;

        if (BadgeUtils.isXiaomi()) {
            try {
                // 小米special
                Object miuiNotification = notification.getClass().getDeclaredField("extraNotification").get(notification);
                // The count is clamped to 0..99. For example, 150 shows as 99 and a negative count
                // shows as 0.
                miuiNotification.getClass().getDeclaredMethod("setMessageCount", int.class).invoke(miuiNotification, Math.max(0, Math.min(unreadCount, 99)));
            } catch (NoSuchFieldException e) {
                // Reflection failures are only logged, and the notification is still posted
                // without a count.
                LogUtils.info(TAG, "", e);
            } catch (IllegalAccessException | IllegalArgumentException e) {
                LogUtils.info(TAG, "", e);
            } catch (NoSuchMethodException e) {
                LogUtils.info(TAG, "", e);
            } catch (InvocationTargetException e) {
                LogUtils.info(TAG, "", e);
            }
        } else {
            // 非小米的角标处理
            BadgeUtils.setBadgeCount(context, unreadCount);
        }
    }


    private void notifyMessageChanged(String familyId, String familyMsgId,
                                      String operateType) {

        DHwMessage msgModel = MessageDao.getInstance().findById(familyMsgId,
                familyId);
        Map<String, Object> msgMap = new HashMap<String, Object>();
        msgMap.put("msgModel", msgModel);
        msgMap.put("operateType", operateType);
        // Observable ignores notifyObservers unless setChanged was called first.
        setChanged();
        notifyObservers(msgMap);
    }

    private boolean isDeletedFromFamily(MessageBean msg) {
        // The event name is matched case-insensitively, unlike the other events. It counts only
        // when delAccountId is the current account.
        if (msg != null && "DELETE_FROM_FAMILY".equalsIgnoreCase(msg.getMsgEvent())) {
            Map<String, Object> params = msg.getMsgContent().getParams();
            if (params != null && params.containsKey("delAccountId")) {
                String delAccountId = (String) params.get("delAccountId");
                if (HwSharedPreferences.getString("accountID").equals(delAccountId)) {
                    return true;
                }
            }
        }
        return false;
    }
}
