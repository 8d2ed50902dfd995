/*
 * Shows stored messages as list rows, each with a time, a category label, an icon and the message
 * text; device and scene messages also get a tappable "see detail" link. getView picks the row's
 * look from the message's category type, and bindMessageText turns the text into two HTML anchors
 * whose link spans are replaced by MessageLinkSpan. Tapping the detail link marks the message
 * read, saves it through MessageManager, then opens the device by serial number or rebuilds a
 * scene from the message's JSON params and starts SmartEditSceneActivity with it. The adapter
 * keeps the caller's list and edits it in place.
 */
package com.fenvato.smarthome.module.message.category;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.ControlSegment;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ConditionAlarmParameter;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneCondition;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneConditionAlaram;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneConditionCron;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.manager.MessageManager;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.common.entity.CategoryTypeMapper;
import com.fenvato.smarthome.common.utils.ClickableLinkMovementMethod;
import com.fenvato.smarthome.common.utils.DeviceNavigator;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.AppUtils;
import com.fenvato.smarthome.entity.db.DHwMessage;
import com.fenvato.smarthome.module.home.scene.edit.SmartEditSceneActivity;
import com.fenvato.smarthome.module.home.scene.vo.MessageSceneAction;
import com.fenvato.smarthome.module.home.scene.vo.MessageSceneMeta;
import com.fenvato.smarthome.module.home.scene.vo.OperationType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageCategoryAdapter extends BaseAdapter {
    /**
     * Tag passed to LogUtils when a JSON step fails here.
     */
    private static final String TAG = "a";
    Context context;
    /**
     * Same list object the caller passed in, not a copy, so changes made here and by the caller
     * are seen by both.
     */
    List<DHwMessage> messages = null;

    /**
     * A null list is rejected at once, so every later method can use messages without a null
     * check.
     */
    public MessageCategoryAdapter(Context context, List<DHwMessage> messages) {
        if (messages == null) {
            throw new NullPointerException("MessageCategoryAdapter messages is Null");
        }
        this.context = context;
        this.messages = messages;
    }

    /**
     * Clears first and then copies, so passing the adapter's own list (from getMessages) leaves it
     * empty; a null argument also leaves it empty. Neither this method nor prependMessages calls
     * notifyDataSetChanged, so the caller must trigger the refresh.
     */
    public void replaceMessages(List<DHwMessage> newMessages) {
        messages.clear();
        if (newMessages != null) {
            messages.addAll(newMessages);
        }
    }

    public List<DHwMessage> getMessages() {
        return messages;
    }

    /**
     * New messages go to the front in their given order; the type argument does not affect the
     * result.
     */
    public void prependMessages(int type, List<DHwMessage> newMessages) {
        if (newMessages != null) {
            messages.addAll(0, newMessages);
        }
    }

    @Override
    public int getCount() {
        return messages.size();
    }


    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    public DHwMessage getMessage(int position) {
        return messages.get(position);
    }

    /**
     * The id is just the row position, so after prependMessages the same message reports a
     * different id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {

        // Rows are inflated once and reused; the ViewHolder stored in the tag keeps the child
        // lookups so a recycled row skips findViewById.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(BaseApplication.getInstance());
            convertView = inflater.inflate(R.layout.adapter_message_left_text, null);
            convertView.setTag(new ViewHolder(convertView));
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();

        DHwMessage message = getMessage(position);

        viewHolder.timeView.setText(formatTime(message.getMsgTime()));

        String type = message.getCategoryType();

        // A null category type makes this String switch throw NullPointerException; a value not
        // listed below leaves the recycled row's label, icon and text as they were last set.
        switch (type) {
            case "SMARTDEVICE":
                viewHolder.sourceView.setText(R.string.message_category_device);
                viewHolder.iconView.setImageResource(R.mipmap.ic_message_catygory_smartdevice);
                viewHolder.contentView.setText(message.getMessageContent() + ResourceUtils.getString2(R.string.see_detail));
                // Overwrites the text set on the line above with the linked version from
                // bindMessageText.
                bindMessageText(viewHolder.contentView, message);
                break;

            case "SMARTSCENE":
                viewHolder.sourceView.setText(R.string.message_category_scene);
                viewHolder.iconView.setImageResource(R.mipmap.ic_message_catygory_smartscene);

                bindMessageText(viewHolder.contentView, message);
                break;

            case "HOMENETWORK":
                viewHolder.sourceView.setText(R.string.message_category_network);
                viewHolder.iconView.setImageResource(R.mipmap.ic_message_catygory_mynetwork);
                // Network and system messages show plain text with no links.
                viewHolder.contentView.setText(message.getMessageContent());
                break;

            case "SYSTEM":
                viewHolder.sourceView.setText(R.string.message_category_system);
                viewHolder.iconView.setImageResource(R.mipmap.ic_message_catygory_systeminformation);
                viewHolder.contentView.setText(message.getMessageContent());
                break;
        }
        return convertView;
    }

    /**
     * Builds "content see-detail" as HTML with two anchors, href 'content' for the message body
     * and href 'clickText' for the detail label. MessageLinkSpan uses those hrefs to choose the
     * colour and whether a tap does anything.
     */
    private void bindMessageText(TextView textView, DHwMessage message) {
        // Angle brackets in the message are turned into numeric entities so Html.fromHtml shows
        // them as characters instead of reading them as tags.
        String text = message.getMessageContent().replaceAll("<", "&#60;").replaceAll(">", "&#62;");
        String text1 = ResourceUtils.getString2(R.string.see_detail);
        String htmlStr = "<font color='#CC333333'><a style=\"text-decoration:none;\" href='content'>" + text + " </a></font>";
        String htmlStr1 = "<font color='#CC333333'><a style=\"text-decoration:none;\" href='clickText'>" + text1 + "</font> </a>";
        textView.setText(Html.fromHtml(htmlStr + htmlStr1));
        // Set before the cast below. Once a movement method is set, the TextView keeps its text as
        // a Spannable, so the cast is valid and the spans can be tapped.
        textView.setMovementMethod(ClickableLinkMovementMethod.getInstance());
        CharSequence text2 = textView.getText();
        int ending = text2.length();
        Spannable spannable = (Spannable) textView.getText();
        URLSpan[] linkSpans = spannable.getSpans(0, ending, URLSpan.class);
        SpannableStringBuilder stylesBuilder = new SpannableStringBuilder(text2);
        // Removes every span from the copy, including the font colour spans from the HTML. The
        // loop then puts back only link spans at the same ranges, so colours come only from
        // MessageLinkSpan.updateDrawState.
        stylesBuilder.clearSpans();
        for (URLSpan span : linkSpans) {
            MessageLinkSpan myURLSpan = new MessageLinkSpan(span.getURL(), message);
            stylesBuilder.setSpan(myURLSpan, spannable.getSpanStart(span),
                    spannable.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // 设置到TextView中

        textView.setText(stylesBuilder);
    }

    /**
     * Returns "HH:mm" for today, "<yesterday> HH:mm" for yesterday and "MM-dd HH:mm" for anything
     * older, in the default locale. Example at 10:00: todayTime is 36,000,000 ms. A message 3 h
     * old (10,800,000) is within that, giving "07:00". A message 12 h old (43,200,000) exceeds
     * todayTime but not todayTime + 86,400,000 = 122,400,000, giving yesterday 22:00. A message 40
     * h old (144,000,000) exceeds both, giving the month-day form.
     */
    public String formatTime(long notTime) {
        long nowTime = new Date().getTime();
        Calendar cal = Calendar.getInstance();
        // milliseconds elapsed since midnight today
        long todayTime = (cal.get(Calendar.HOUR_OF_DAY) * 60 * 60 + cal.get(Calendar.MINUTE) * 60 + cal.get(Calendar.SECOND)) * 1000L;
        String format = "HH:mm";
        String time;
        // Anything older than the start of yesterday gets the date.
        if ((nowTime - notTime) > (todayTime + 24 * 60 * 60 * 1000L)) {
            format = "MM-dd HH:mm";
            SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
            Date nowTimeDate = new Date(notTime);
            time = formatter.format(nowTimeDate);
        } else {
            SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
            Date nowTimeDate = new Date(notTime);
            time = formatter.format(nowTimeDate);
            // Older than today's midnight but within the day before, so the localized "yesterday"
            // word is put in front.
            if ((nowTime - notTime) > (todayTime)) {
                time = BaseApplication.getInstance().getResources().getString(R.string.yesterday) + " " + time;
            }
        }
        return time;
    }

    /**
     * Reads a comma-separated day list such as "1,3,5" and returns {DAY_OF_WEEK_1, DAY_OF_WEEK_3,
     * DAY_OF_WEEK_5}. Tokens other than "0" to "6" (including ones with spaces) are skipped and
     * repeats collapse in the set. A null object or a missing key gives an empty set. If reading
     * the value throws a JSONException, it is logged and the empty set is returned.
     */
    public Set<ControlSegment.DAY_OF_WEEK> parseWeekDays(JSONObject object, String node) {
        Set<ControlSegment.DAY_OF_WEEK> weekDays = new HashSet<>();
        if (null != object) {
            try {
                if (object.has(node)) {
                    String[] list = object.getString(node).split(",");
                    for (String day : list) {
                        switch (day) {
                            case "0":
                                weekDays.add(ControlSegment.DAY_OF_WEEK.DAY_OF_WEEK_0);
                                break;
                            case "1":
                                weekDays.add(ControlSegment.DAY_OF_WEEK.DAY_OF_WEEK_1);
                                break;
                            case "2":
                                weekDays.add(ControlSegment.DAY_OF_WEEK.DAY_OF_WEEK_2);
                                break;
                            case "3":
                                weekDays.add(ControlSegment.DAY_OF_WEEK.DAY_OF_WEEK_3);
                                break;
                            case "4":
                                weekDays.add(ControlSegment.DAY_OF_WEEK.DAY_OF_WEEK_4);
                                break;
                            case "5":
                                weekDays.add(ControlSegment.DAY_OF_WEEK.DAY_OF_WEEK_5);
                                break;
                            case "6":
                                weekDays.add(ControlSegment.DAY_OF_WEEK.DAY_OF_WEEK_6);
                                break;
                            default:
                                break;
                        }
                    }
                }
            } catch (JSONException e) {
                LogUtils.logException(TAG, "", e);
            }
        }
        return weekDays;
    }

    /**
     * Holds the four child views of one inflated row, looked up once when the row is created.
     */
    static class ViewHolder {
        View itemView;
        TextView timeView;
        ImageView iconView;
        TextView sourceView;
        TextView contentView;

        ViewHolder(View itemView) {
            this.itemView = itemView;
            this.timeView = itemView.findViewById(R.id.only_read_time);
            this.iconView = itemView.findViewById(R.id.iv_icon);
            this.sourceView = itemView.findViewById(R.id.tv_src);
            this.contentView = itemView.findViewById(R.id.only_read_cont);
        }
    }

    /**
     * Link span put on each anchor of a device or scene message; it holds the message so a tap can
     * update it and find where to navigate.
     */
    private class MessageLinkSpan extends ClickableSpan {
        private String url;
        private DHwMessage message;
        private int detailKey;

        public MessageLinkSpan(String url, DHwMessage message) {
            this.url = url;
            this.message = message;
            this.detailKey = CategoryTypeMapper.parseCategoryType(message.getDetailView());
        }

        @Override
        public void onClick(View widget) {
            // Only the detail link acts on a tap; the body link only sets the colour. Read status
            // 2 is the value updateDrawState checks to draw the link as already read.
            if ("clickText".equals(url)) {
                message.setReadStatus(2);
                MessageManager.getInstance().saveMessage(message);
                try {
                    if ("SMARTDEVICE".equals(message.getCategoryType())) {
                        openDevice(message.getParams());
                    } else if ("SMARTSCENE".equals(message.getCategoryType())) {
                        openScene(message.getParams());
                    }
                } catch (JSONException e) {
                    LogUtils.logError(TAG,e.getMessage());
                }
            }
        }

        /**
         * Turns the message's scene JSON into a MessageSceneMeta with one condition and the listed
         * actions, then opens the scene editor in MESSAGE mode. Required keys are event and
         * actionList; if either is missing, getString/new JSONObject throw and onClick logs the
         * error.
         */
        private void openScene(String params) throws JSONException {
            JSONObject scene = new JSONObject(params);
            MessageSceneMeta messageSceneMetaObj = new MessageSceneMeta();
            String name = JsonUtil.getParameter(scene, "name");
            List<SceneCondition> conditions = null;
            String type = JsonUtil.getParameter(scene, "type");
            // An empty name is replaced with the localized default name for the two built-in scene
            // types; other types keep the empty name.
            if(StringUtils.isEmpty(name)){
                if("DEFAULT_LEAVE_HOME".equals(type)){
                    name = ResourceUtils.getString2(R.string.default_away_scene);
                } else if("DEFAULT_GO_HOME".equals(type)){
                    name = ResourceUtils.getString2(R.string.default_home_scene);
                }
            }
            messageSceneMetaObj.setSceneName(name);
            conditions = new ArrayList<>(3);
            SceneCondition sceneCondition = new SceneCondition();
            JSONObject eventObj = new JSONObject(JsonUtil.getParameter(scene, "event"));
            sceneCondition.setDescription(AppUtils.hexToString(JsonUtil.getParameter(eventObj, "description")));
            JSONArray deviceList = JsonUtil.getArrayParameter(eventObj, "deviceList");
            SceneConditionAlaram sceneConditionAlaram = new SceneConditionAlaram();
            // The first deviceList entry picks the condition type. An empty list means MANUL. The
            // literal "TIMER" means CRON, and that text is also stored as the alarm's device
            // serial. Anything else is a TRIGGER on that device serial.
            if (deviceList.length() == 0) {
                sceneCondition.setType(SceneCondition.SceneConditionType.MANUL);
            }
            else if ("TIMER".equals(deviceList.getString(0))) {
                sceneCondition.setType(SceneCondition.SceneConditionType.CRON);
                sceneConditionAlaram.setDeviceSn(deviceList.getString(0));
                sceneCondition.setConditionAlaram(sceneConditionAlaram);
            } else {
                sceneCondition.setType(SceneCondition.SceneConditionType.TRIGGER);
                sceneConditionAlaram.setDeviceSn(deviceList.getString(0));
            }
            sceneConditionAlaram.setAlarmName(JsonUtil.getParameter(eventObj, "name"));
            // The same parameter object fills both the alarm threshold fields and the cron time,
            // week days and loop flag, whatever the condition type is; the fields that do not
            // apply to it stay empty.
            JSONObject jsonObject = JsonUtil.getJobParam(eventObj, "parameter");
            ConditionAlarmParameter conditionAlarmParameter = new ConditionAlarmParameter();
            conditionAlarmParameter.setOperator(JsonUtil.getParameter(jsonObject, "operator"));
            conditionAlarmParameter.setThreshold(JsonUtil.getParameter(jsonObject, "threshold"));
            conditionAlarmParameter.setPropertyName(JsonUtil.getParameter(jsonObject, "propertyName"));
            SceneConditionCron sceneConditionCron = new SceneConditionCron();
            sceneConditionCron.setTime(JsonUtil.getParameter(jsonObject, "time"));
            sceneConditionCron.setDayOfWeeks(parseWeekDays(jsonObject, "weekDays"));
            sceneConditionCron.setLoop("true".equals(JsonUtil.getParameter(jsonObject, "isLoop")));
            conditionAlarmParameter.setPropertyName(JsonUtil.getParameter(jsonObject, "propertyName"));
            sceneConditionAlaram.setConditionAlarmParameter(conditionAlarmParameter);
            sceneCondition.setConditionAlaram(sceneConditionAlaram);
            sceneCondition.setConditionCron(sceneConditionCron);
            conditions.add(sceneCondition);

            messageSceneMetaObj.setSceneCondition(conditions);
            List<MessageSceneAction> messageSceneActionList = new ArrayList<>();
            JSONArray actionList = new JSONArray(scene.getString("actionList"));
            //遍历行为list
            for (int i = 0; i < actionList.length(); i++) {
                MessageSceneAction messageSceneAction = new MessageSceneAction();
                JSONObject action = actionList.getJSONObject(i);
                String device = JsonUtil.getParameter(action, "device");
                messageSceneAction.setDeviceSn(device);
                String name1 = JsonUtil.getParameter(action, "name");
                messageSceneAction.setActionName(name1);
                String content = AppUtils.hexToString(JsonUtil.getParameter(action, "description"));
                messageSceneAction.setDescription(content);
                String tdeviceClass = JsonUtil.getParameter(action, "deviceClass");
                messageSceneAction.setDeviceClass(tdeviceClass);
                String errorCode = JsonUtil.getParameter(action, "erroCode");
                messageSceneAction.setErrorCode(errorCode);
                // returnParameter is optional, so optJSONObject returns null when it is absent
                // instead of throwing.
                JSONObject returnObj = action.optJSONObject("returnParameter");
                String path = JsonUtil.getParameter(returnObj, "path");
                messageSceneAction.setPath(path);
                String ipcSn = JsonUtil.getParameter(returnObj, "ipcSn");
                messageSceneAction.setIpcSn(ipcSn);
                String startTime = JsonUtil.getParameter(returnObj, "startTime");
                messageSceneAction.setStartTime(startTime);
                String thumbnailPath = JsonUtil.getParameter(returnObj, "thumbnailPath");
                messageSceneAction.setThumbnailPath(thumbnailPath);
                String sceneAction = JsonUtil.getParameter(returnObj, "action");
                messageSceneAction.setAction(sceneAction);
                for (int j = i + 1; j < actionList.length(); j++) {
                    MessageSceneAction messageSceneActionCheck = new MessageSceneAction();
                    JSONObject actionCheck = actionList.getJSONObject(j);
                    String deviceCheck = JsonUtil.getParameter(actionCheck, "device");
                    String nameCheck = JsonUtil.getParameter(actionCheck, "name");
                    String contentCheck = AppUtils.hexToString(JsonUtil.getParameter(actionCheck, "description"));

                    if (content.equals(contentCheck) && device.equals(deviceCheck) && name1.equals(nameCheck)) {
                        messageSceneActionList.remove(messageSceneActionCheck);
                    }
                }
                messageSceneActionList.add(messageSceneAction);
            }

            messageSceneMetaObj.setMessageSceneActionList(messageSceneActionList);
            // The built meta travels as the sceneMeta extra, and mode MESSAGE tells the editor
            // where it was opened from.
            Intent intent = new Intent(context, SmartEditSceneActivity.class);
            intent.putExtra("mode", OperationType.MESSAGE);
            intent.putExtra("sceneMeta", messageSceneMetaObj);
            context.startActivity(intent);

        }

        /**
         * Opens the device page by the DEVICE_SN value in the params; a missing key throws
         * JSONException, which onClick logs.
         */
        private void openDevice(String params) throws JSONException {
            JSONObject device = new JSONObject(params);
            DeviceNavigator deviceNavigator = new DeviceNavigator(true, false);
            String deviceSN = device.getString("DEVICE_SN");
            deviceNavigator.openDeviceBySn(context, deviceSN);
        }

        /**
         * Called when the span is drawn. The detail link is underlined, in the divider colour once
         * the message is read (status 2, set by onClick) and the theme colour before that; the
         * body text is drawn with no underline in the default content colour.
         */
        @Override
        public void updateDrawState(TextPaint ds) { // 重写此方法可以改变点击时的颜色及去除下划线
            super.updateDrawState(ds);
            if ("clickText".equals(url)) {
                ds.setUnderlineText(true);
                if (2 == message.getReadStatus()) {
                    ds.setColor(ResourceUtils.getColor2(R.color.horizontal_divider_line));
                } else {
                    ds.setColor(ResourceUtils.getColor2(R.color.linkhome_theme));
                }

            } else {
                ds.setUnderlineText(false);
                ds.setColor(ResourceUtils.getColor2(R.color.textview_content_default));
            }
        }
    }
}
