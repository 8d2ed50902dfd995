/*
 * Backs a list view of alarm parameter choices, where each row shows an AlarmParamVo's title and a
 * checkbox that mirrors its selected flag. A caller may mark one row with setSelectedCondition.
 * After that, getView forces that row to be checked and shows the stored condition's threshold as
 * its description, from the next redraw on.
 */
package com.fenvato.smarthome.module.home.scene.edit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ConditionAlarmParameter;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.module.home.scene.vo.AlarmParamVo;

import java.util.List;

public class AlarmParamAdapter extends BaseAdapter {
    private List<AlarmParamVo> alarmParams;
    private Context context;
    /**
     * Starts at 0, but it only takes effect once alarmParameter is non-null, so row 0 is not
     * highlighted by default.
     */
    private int selectedPosition;
    /**
     * Condition applied to the row at selectedPosition; null means no row gets the forced check or
     * description.
     */
    private ConditionAlarmParameter alarmParameter;

    public AlarmParamAdapter(Context context, List<AlarmParamVo> alarmParams) {
        this.alarmParams = alarmParams;
        this.context = context;
    }

    public AlarmParamVo getAlarmParam(int position){
        return alarmParams.get(position);
    }

    @Override
    public int getCount() {
        return alarmParams.size();
    }

    @Override
    public Object getItem(int position) {
        return getAlarmParam(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlarmParamVo alarmParam = alarmParams.get(position);
        AlarmParamViewHolder viewHolder = new AlarmParamViewHolder();
        // A fresh row is inflated on every call, so no checkbox or description state carries over
        // from an earlier view; the holder is stored as the tag but not read back here.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_select_scene_condtion_simple, null);
        viewHolder.titleView = (TextView) view.findViewById(R.id.select_scene_action_text);
        viewHolder.descriptionView = (TextView) view.findViewById(R.id.select_scene_action_disc);
        viewHolder.checkBox = (CheckBox) view.findViewById(R.id.myCheckbox);
        view.setTag(viewHolder);
        viewHolder.titleView.setText(alarmParam.getDisPlayTitle());
        viewHolder.checkBox.setChecked(alarmParam.isSelected());
        // Example: after setSelectedCondition(2, p), row 2 is checked even if its vo is
        // unselected, and it shows p's threshold. Other rows keep only their own flag and leave
        // the description as inflated.
        if(selectedPosition == position && alarmParameter != null){
            viewHolder.checkBox.setChecked(true);
            viewHolder.descriptionView.setText(alarmParameter.getThreshold());
        }
        return view;
    }



    /**
     * Only stores the two values; the list must be redrawn, for example through
     * notifyDataSetChanged, before the change shows.
     */
    public void setSelectedCondition(int selectedPosition, ConditionAlarmParameter alarmParameter){
        this.selectedPosition = selectedPosition;
        this.alarmParameter = alarmParameter;
    }


    public static final class AlarmParamViewHolder {

        /**
         * 标题
         */
        public TextView titleView;

        /**
         * 描述
         */
        public TextView descriptionView;

        /*选择框*/
        public CheckBox checkBox;

    }
}
