/*
 * Backs a single-choice list whose items are either plain text or AlarmParamVo alarm parameters,
 * drawing each row as a check box and title plus, for numeric parameters, a threshold input. The
 * chosen row is held as one index. The constructor seeds it from the first preselected
 * AlarmParamVo, and onItemClick or setSelectedIndex move it and refresh the rows, so getView
 * re-marks the check box and shows the input only on the chosen row.
 */
package com.fenvato.smarthome.module.home.scene.adapter;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.TriggerMeta;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.module.home.scene.vo.AlarmParamVo;

import java.util.ArrayList;
import java.util.List;

// Single-choice list; items are plain texts or alarm parameters
public class ChoiceAdapter<T> extends BaseAdapter implements AdapterView.OnItemClickListener {

    private LayoutInflater inflater;
    private List<T> items;
    /**
     * Index of the checked row; it starts at 0, so with no preselected item the first row is
     * checked.
     */
    private int selectedIndex;
    /**
     * Placeholder for the threshold input; applied only when non-empty, and only to rows that hold
     * an AlarmParamVo.
     */
    private String hint;

    public ChoiceAdapter(Context context, List<T> items) {
        this.selectedIndex = 0;
        this.items = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
        if (items != null) {
            this.items = items;
            restoreSelection();
        }
    }

    /**
     * Picks the first AlarmParamVo whose isSelected is true; for [A unselected, B selected, C
     * selected] the index becomes 1. Text items are skipped, and if nothing matches the index
     * stays 0.
     */
    private void restoreSelection() {
        for (int i = 0; i < items.size(); i++) {
            T item = items.get(i);
            if (item instanceof AlarmParamVo && ((AlarmParamVo) item).isSelected()) {
                this.selectedIndex = i;
                return;
            }
        }
    }

    /**
     * Ignores indexes outside 0..size-1, so with three items setSelectedIndex(3) or
     * setSelectedIndex(-1) leaves the selection and the rows unchanged.
     */
    public void setSelectedIndex(int index) {
        if ((index < 0) || (index >= this.items.size())) {
            return;
        }
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public int getCount() {
        return this.items.size();
    }

    public T getItem(int i) {
        return this.items.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ChoiceViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_single_choice, null);
            holder = new ChoiceViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            holder.title = (TextView) convertView.findViewById(R.id.textView);
            holder.thresholdInput = (EditText) convertView.findViewById(R.id.edit_threshold_value);
            convertView.setTag(holder);
        } else {
            holder = (ChoiceViewHolder) convertView.getTag();
        }
        // set radio button status
        holder.checkBox.setChecked(position == this.selectedIndex);

        T item = getItem(position);
        // Any item that is not a CharSequence is cast to AlarmParamVo, so the list must hold only
        // these two kinds.
        if (item instanceof CharSequence) {
            holder.title.setText((CharSequence) item);
        } else {
            AlarmParamVo alarmParamVo = (AlarmParamVo) item;
            holder.title.setText(alarmParamVo.getDisPlayTitle());
            TriggerMeta.ValueType valueType = alarmParamVo.getPropertyType();
            if (!TextUtils.isEmpty(hint)) {
                holder.thresholdInput.setHint(hint);
            }
            // Hidden by default so a recycled row does not keep an input shown for another
            // position; only numeric rows below may show it.
            holder.thresholdInput.setVisibility(View.INVISIBLE);

            // Temperature accepts signed decimals such as -5.5, and humidity only unsigned
            // decimals; other names keep the input type already set on the view.
            if ("temperature".equals(alarmParamVo.getAlarmName())) {
                holder.thresholdInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                        | InputType.TYPE_NUMBER_FLAG_SIGNED);
            } else if ("humidity".equals(alarmParamVo.getAlarmName())) {
                holder.thresholdInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
            // Only FLOAT or INT parameters get an editable threshold, visible just on the checked
            // row.
            if (TriggerMeta.ValueType.FLOAT.equals(valueType) || TriggerMeta.ValueType.INT.equals(valueType)) {
                holder.thresholdInput.setVisibility(position == this.selectedIndex ? View.VISIBLE : View.INVISIBLE);
                holder.thresholdInput.setClickable(true);
                holder.thresholdInput.setFocusable(true);
                holder.thresholdInput.requestFocusFromTouch();
            }
        }
        return convertView;
    }

    /**
     * Clicking the already-checked row does nothing and saves a redraw; any other row becomes the
     * selection and all rows are rebound.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == this.selectedIndex) return;
        this.selectedIndex = position;
        notifyDataSetChanged();
    }

    /**
     * Takes effect on the next getView; it does not refresh rows already shown.
     */
    public void setHint(String hint) {
        this.hint = hint;
    }

    public static class ChoiceViewHolder {
        public TextView title;
        public CheckBox checkBox;
        public EditText thresholdInput;
    }

}
