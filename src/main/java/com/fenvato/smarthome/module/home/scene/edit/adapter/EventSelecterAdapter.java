/*
 * Lists the trigger or action events a scene condition can use, with one checkbox row per
 * EventSelecter. The title comes from the trigger meta when there is one and otherwise from the
 * action meta, falling back from title to name when the title is empty. A selected event that
 * carries an alarm parameter also gets a description, which formatCondition builds from the
 * operator, the threshold and the trigger's unit.
 */
package com.fenvato.smarthome.module.home.scene.edit.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ConditionAlarmParameter;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.module.home.scene.vo.EventSelecter;

import java.util.List;

public class EventSelecterAdapter extends BaseAdapter {
    private List<EventSelecter> eventSelecters;
    private Context context;

    public EventSelecterAdapter(Context context, List<EventSelecter> eventSelecters) {
        this.eventSelecters = eventSelecters;
        this.context = context;
    }

    public EventSelecter getEventSelecter(int position){
        return eventSelecters.get(position);
    }

    @Override
    public int getCount() {
        return eventSelecters.size();
    }

    @Override
    public Object getItem(int position) {
        return getEventSelecter(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EventSelecter eventSelecter = eventSelecters.get(position);
        View view = null;
        EventViewHolder viewHolder = new EventViewHolder();
        view = LayoutInflater.from(context).inflate(R.layout.adapter_select_scene_condtion_simple, null);
        viewHolder.titleView = (TextView) view.findViewById(R.id.select_scene_action_text);
        viewHolder.descriptionView = (TextView) view.findViewById(R.id.select_scene_action_disc);
        viewHolder.checkBox = (CheckBox) view.findViewById(R.id.myCheckbox);
        view.setTag(viewHolder);
        // An entry with no trigger meta is treated as an action, so it must then carry action
        // meta.
        if(eventSelecter.getTriggerMeta() != null){
            String dismatchTitle = eventSelecter.getTriggerMeta().getTitle();
            // A null or empty title falls back to the meta's name.
            viewHolder.titleView.setText(TextUtils.isEmpty(dismatchTitle)?eventSelecter.getTriggerMeta().getName(): dismatchTitle);
        }else{
            String dismatchTitle = eventSelecter.getActionMeta().getTitle();
            viewHolder.titleView.setText(TextUtils.isEmpty(dismatchTitle)?eventSelecter.getActionMeta().getName(): dismatchTitle);
        }

        if(eventSelecter.getConditionAlarmParameter() != null){
            ConditionAlarmParameter conditionAlarmParameter = eventSelecter.getConditionAlarmParameter();
            // The description appears only for selected entries that have a parameter, and the
            // unit is read from the trigger meta.
            if(eventSelecter.isIsSelected()){
                viewHolder.descriptionView.setText(formatCondition(conditionAlarmParameter, eventSelecter.getTriggerMeta().getUnit()));
            }
        }

        viewHolder.checkBox.setChecked(eventSelecter.isIsSelected());
        // When isCheckable is true the box is drawn at alpha 0.7; when it is false the box is
        // drawn at full opacity.
        viewHolder.checkBox.setAlpha(eventSelecter.isCheckable() ? 0.7f :1f);

        return view;
    }

    /**
     * Builds readable text from the operator symbol, the threshold and the unit. Example: operator
     * ">=", threshold "30" and unit "%" give the abvoe_or_equle string followed by " 30%".
     */
    private String formatCondition(ConditionAlarmParameter conditionAlarmParameter, String trigMetaUnit){
        StringBuffer stringBuffer = new StringBuffer();
        String operator = conditionAlarmParameter.getOperator();
        if(">=".equals(operator)){
            stringBuffer.append(context.getString(R.string.abvoe_or_equle));
        }else if("<=".equals(operator)){
            stringBuffer.append(context.getString(R.string.less_or_equle));
        }else if("=".equals(operator) || "==".equals(operator)){
            stringBuffer.append(context.getString(R.string.be_equal));
        }else if("!=".equals(operator)){
            stringBuffer.append(context.getString(R.string.no_equal));
        }
        return stringBuffer.append(" " + conditionAlarmParameter.getThreshold()).append(StringUtils.getValue(trigMetaUnit)).toString();
    }

    public static final class EventViewHolder {

        /** 标题*/
        public TextView titleView;

        /** 描述*/
        public TextView descriptionView;

        /*选择框*/
        public CheckBox checkBox;

    }
}
