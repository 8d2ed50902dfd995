/*
 * Renders a scene's trigger conditions as list rows and reports delete taps. getView picks a
 * binder by condition type. No type gives a placeholder, MANUL gives a tap-to-start row, and CRON
 * gives a time row whose text comes from formatCronDays. Any other type gives an alarm row, which
 * looks up the device through SmartDeviceManager and its product through the SDK meta service,
 * with the threshold text added by buildDescription. operationType and readOnly are both read at
 * draw time and together decide whether the delete button shows.
 */
package com.fenvato.smarthome.module.home.scene.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.ControlSegment;
import com.huawei.netopen.mobile.sdk.service.smarthome.IDeviceMetaService;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ProductMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneCondition;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneConditionAlaram;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneConditionCron;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.TriggerMeta;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.manager.SmartDeviceManager;
import com.fenvato.smarthome.module.home.scene.vo.OperationType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SceneConditionAdapter extends BaseAdapter {
    private List<SceneCondition> conditionList;

    private Context context;

    private WeakHandler<WeakHandler.Callback2> messageHandler;

    private OperationType operationType;

    /**
     * Starts true, so delete buttons stay hidden and manual rows show the default text until
     * setReadOnly(false) is called.
     */
    private boolean readOnly = true;

    /**
     * Fetched once per adapter from the SDK and used to check whether an alarm device's product is
     * known.
     */
    private IDeviceMetaService deviceMetaService = HwNetopenMobileSDK.getService(IDeviceMetaService.class);

    public SceneConditionAdapter(Context context, List<SceneCondition> conditionList,
            WeakHandler<WeakHandler.Callback2> messageHandler) {
        this.conditionList = conditionList;
        this.context = context;
        this.messageHandler = messageHandler;
    }

    public void setOperationType(OperationType operationType) {
        this.operationType = operationType;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    @Override
    public int getCount() {
        // conditionList must be non-null. It is set only in the constructor.
        return conditionList.size();
    }

    @Override
    public Object getItem(int i) {
        return getCondition(i);
    }

    public SceneCondition getCondition(int index) {
        return conditionList.get(index);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder mViewHolder;

        if (view == null) {
            mViewHolder = new ViewHolder();
            LayoutInflater mInflater = LayoutInflater.from(context);
            view = mInflater.inflate(R.layout.adapter_operate_condition_simple, null);
            mViewHolder.conditionLayout = (LinearLayout) view.findViewById(R.id.condition_view);
            mViewHolder.icon = (ImageView) view.findViewById(R.id.left_item_img);
            mViewHolder.deleteButton = (ImageView) view.findViewById(R.id.delete_but);
            mViewHolder.transferImage = (ImageView) view.findViewById(R.id.transe_img);
            mViewHolder.titleText = (TextView) view.findViewById(R.id.context_title);
            mViewHolder.dateText = (TextView) view.findViewById(R.id.masterdate);
            mViewHolder.noDataLayout = (RelativeLayout) view.findViewById(R.id.nodata_frame);
            mViewHolder.bottomLine = (View) view.findViewById(R.id.bottom_line);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }
        SceneCondition condition = conditionList.get(position);
        // A condition with no type is drawn as the no-data placeholder and skips all type-specific
        // binding.
        if (condition.getType() == null) {
            mViewHolder.conditionLayout.setVisibility(View.GONE);
            mViewHolder.noDataLayout.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.conditionLayout.setVisibility(View.VISIBLE);
            mViewHolder.noDataLayout.setVisibility(View.GONE);
            SceneCondition.SceneConditionType conditionType = condition.getType();
            if (conditionType == SceneCondition.SceneConditionType.MANUL) {
                bindManualCondition(mViewHolder);
            } else if (conditionType == SceneCondition.SceneConditionType.CRON) {
                bindCronCondition(mViewHolder, condition);
            } else {
                // Every type other than MANUL and CRON, TRIGGER included, is drawn as an alarm and
                // must have a non-null getConditionAlaram().
                bindAlarmCondition(mViewHolder, condition, conditionType);
            }
        }

        // DISPLAY and MESSAGE always hide the delete button. Other modes leave the choice to
        // readOnly in bindDeleteButton.
        if (operationType == OperationType.DISPLAY || operationType == OperationType.MESSAGE) {
            mViewHolder.deleteButton.setVisibility(View.GONE);
        } else {
            bindDeleteButton(position, mViewHolder);
        }

        if (position < getCount() - 1) {
            mViewHolder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.bottomLine.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * A null cron gives empty text, which hides the date line. A non-null cron always gives at
     * least the separating space, so the line stays visible. For time "07:30" the text is "07:30 "
     * followed by the week label and the day names.
     */
    private void bindCronCondition(ViewHolder mViewHolder, SceneCondition condition) {
        mViewHolder.icon.setImageResource(R.mipmap.smart_scence_clock);
        mViewHolder.titleText.setText(R.string.my_scence_time_start);
        String crontime = "";
        SceneConditionCron cron = condition.getConditionCron();
        if (cron != null) {
            crontime = StringUtils.getValue(cron.getTime()) + " " + formatCronDays(cron, mViewHolder.transferImage);
        }
        mViewHolder.dateText.setText(crontime);
        mViewHolder.dateText.setVisibility(StringUtils.isEmpty(crontime) ? View.GONE : View.VISIBLE);
    }

    private void bindManualCondition(ViewHolder mViewHolder) {
        mViewHolder.icon.setImageResource(R.mipmap.smart_scence_click);
        mViewHolder.titleText.setText(R.string.my_scence_click_start);
        // Manual rows never show the loop icon. It is hidden here because cron rows may have shown
        // it.
        mViewHolder.transferImage.setVisibility(View.GONE);
        if (readOnly) {
            mViewHolder.dateText.setText(R.string.default_condition);
            mViewHolder.dateText.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.dateText.setVisibility(View.GONE);
        }
    }

    private void bindAlarmCondition(ViewHolder mViewHolder, SceneCondition condition,
            SceneCondition.SceneConditionType conditionType) {
        // An alarm row whose serial matches no device is shown blank.
        String deviceSn = condition.getConditionAlaram().getDeviceSn();
        SmartHomeDevice smartDevice = SmartDeviceManager.getInstance().getDeviceBySn(deviceSn);
        if (smartDevice != null) {
            SceneConditionAlaram alarm = condition.getConditionAlaram();
            String deviceName = smartDevice.getName();
            mViewHolder.titleText.setText(deviceName);
            mViewHolder.titleText.setVisibility(StringUtils.isEmpty(deviceName) ? View.GONE : View.VISIBLE);
            // Whether the product is known decides whether the description line appears. Without a
            // product, the row shows only the name and icon.
            ProductMeta product = deviceMetaService
                    .getProduct(smartDevice.getManufacturer(), smartDevice.getProductName());
            Bitmap icon = SmartDeviceManager.getDeviceIcon(smartDevice);
            if (product != null) {
                mViewHolder.icon.setImageBitmap(icon);
                String triggerDes = condition.getDescription();
                // Threshold text is added for TRIGGER conditions with float or int values, and for
                // enum values under any alarm type. The name() values are compared ignoring case.
                if (alarm.getConditionAlarmParameter() != null) {
                    TriggerMeta.ValueType valueType = alarm.getConditionAlarmParameter().getValueType();
                    if (conditionType == SceneCondition.SceneConditionType.TRIGGER && valueType != null && (
                            "float".equalsIgnoreCase(valueType.name()) || "int".equalsIgnoreCase(valueType.name()))) {
                        triggerDes = buildDescription(triggerDes, alarm.getConditionAlarmParameter().getOperator(),
                                alarm.getConditionAlarmParameter().getThreshold(),
                                alarm.getConditionAlarmParameter().getUnit());
                    }
                    if (valueType != null && "enum".equalsIgnoreCase(valueType.name())) {
                        triggerDes = buildDescription(triggerDes, alarm.getConditionAlarmParameter().getOperator(),
                                alarm.getConditionAlarmParameter().getThreshold(),
                                alarm.getConditionAlarmParameter().getUnit());
                    }
                }

                mViewHolder.dateText.setText(triggerDes);
                mViewHolder.dateText.setVisibility(StringUtils.isEmpty(triggerDes) ? View.GONE : View.VISIBLE);
            } else {
                mViewHolder.icon.setImageBitmap(icon);
                mViewHolder.dateText.setVisibility(View.GONE);
            }
        } else {
            mViewHolder.icon.setImageDrawable(null);
            mViewHolder.titleText.setText("");
            mViewHolder.dateText.setText("");
            mViewHolder.dateText.setVisibility(View.GONE);
        }
    }

    private void bindDeleteButton(final int position, ViewHolder mViewHolder) {
        mViewHolder.deleteButton.setVisibility(View.VISIBLE);
        mViewHolder.deleteButton.setOnClickListener(v -> {
            if (messageHandler != null) {
                Message msg = new Message();
                msg.what = 3;
                msg.arg1 = position;
                messageHandler.handleMessage(msg);
            }
        });

        if (readOnly) {
            mViewHolder.deleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the description unchanged when it already contains both the value and the unit, so
     * the text is not doubled. Otherwise the operator word, value and unit are appended only if
     * the operator is non-empty and neither it nor the description already holds a checked word.
     * For example, "Temperature" with ">=", "30" and "°C" becomes "Temperature", then the
     * abvoe_or_equle text, then " 30°C". An operator like ">" adds only the value and unit.
     * description must be non-null.
     */
    private String buildDescription(String description, String operator, String value, String unit) {
        if (!StringUtils.isEmpty(value) && !StringUtils.isEmpty(unit) && description.contains(value) && description
                .contains(unit)) {
            return description;
        }
        StringBuffer stringBuffer = new StringBuffer(description);
        if (!StringUtils.isEmpty(operator) && hasNoOperator(operator) && hasNoOperator(stringBuffer.toString())) {
            if (">=".equals(operator)) {
                stringBuffer.append(context.getString(R.string.abvoe_or_equle));
            } else if ("<=".equals(operator)) {
                stringBuffer.append(context.getString(R.string.less_or_equle));
            } else if ("=".equals(operator) || "==".equals(operator)) {
                stringBuffer.append(context.getString(R.string.be_equal));
            } else if ("!=".equals(operator)) {
                stringBuffer.append(context.getString(R.string.no_equal));
            }

            stringBuffer.append(" " + value);
            stringBuffer.append(StringUtils.getValue(unit));
        }
        return stringBuffer.toString();
    }

    /**
     * True when the text contains none of the localized words used for >=, <= and =. The word for
     * != is not checked.
     */
    private boolean hasNoOperator(String description) {
        return !description.contains(context.getString(R.string.abvoe_or_equle)) && !description
                .contains(context.getString(R.string.less_or_equle)) && !description
                .contains(context.getString(R.string.be_equal));
    }

    private String formatCronDays(SceneConditionCron cron, ImageView imageView) {
        StringBuffer des = new StringBuffer();

        // Entries run from Sunday to Saturday and are picked by enum ordinal below, so this order
        // must match the declaration order of DAY_OF_WEEK.
        String[] days = new String[7];
        days[0] = context.getResources().getString(R.string.sun);
        days[1] = context.getResources().getString(R.string.mon);
        days[2] = context.getResources().getString(R.string.tue);
        days[3] = context.getResources().getString(R.string.wed);
        days[4] = context.getResources().getString(R.string.thu);
        days[5] = context.getResources().getString(R.string.fri);
        days[6] = context.getResources().getString(R.string.sat);
        Set<ControlSegment.DAY_OF_WEEK> dayOfWeeks = cron.getDayOfWeeks();
        // The loop icon's visibility follows isLoop only when the cron has a time.
        if (!TextUtils.isEmpty(cron.getTime())) {
            imageView.setVisibility(cron.isLoop() ? View.VISIBLE : View.GONE);
        }
        // With no days this returns "", so the caller's text is the time plus a trailing space.
        if (dayOfWeeks.isEmpty()) {
            return "";
        }
        des.append("");
        des.append(context.getString(R.string.week));
        ArrayList<Integer> list = new ArrayList<Integer>();
        for (Iterator<ControlSegment.DAY_OF_WEEK> iterator = dayOfWeeks.iterator(); iterator.hasNext(); ) {
            ControlSegment.DAY_OF_WEEK day = iterator.next();
            // valueOf(day.name()) yields the same constant, so this adds day's ordinal. Sorting on
            // every pass leaves the list ascending whatever order the set iterates in.
            list.add(ControlSegment.DAY_OF_WEEK.valueOf(day.name()).ordinal());
            Collections.sort(list);
        }
        // Each day adds a space and its name after the week label. For example, ordinals [1, 3]
        // append " " plus days[1], then " " plus days[3].
        for (Iterator<Integer> iterator = list.iterator(); iterator.hasNext(); ) {
            int i = iterator.next().intValue();
            des.append(' ');
            des.append(days[i]);
        }
        return des.toString();
    }

    /**
     * Holds a row's child views in the row's tag, so a recycled row skips findViewById.
     */
    public static final class ViewHolder {
        public ImageView icon;

        public ImageView transferImage;

        public ImageView deleteButton;

        public TextView titleText;

        public TextView dateText;

        public RelativeLayout noDataLayout;

        public LinearLayout conditionLayout;

        public View bottomLine;
    }
}
