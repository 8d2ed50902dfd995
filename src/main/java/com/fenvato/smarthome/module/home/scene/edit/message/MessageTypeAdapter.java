/*
 * Backs a checkable list of message types, for example email, app message and SMS. It shows every
 * type in the full list and ticks the ones held in a selection list supplied by the caller. select
 * and unselect change that selection list in place, so the caller's list sees each change.
 * getSelectedTypes returns the ticked types in display order.
 */
package com.fenvato.smarthome.module.home.scene.edit.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.MessageType;
import com.fenvato.smarthome.R;

import java.util.ArrayList;
import java.util.List;

public class MessageTypeAdapter extends BaseAdapter {

    private Context context;
    private List<MessageType> types;//全部消息类型
    /**
     * Must be non-null for select, unselect, getSelectedTypes and getView.
     */
    private List<MessageType> selectedTypes;

    /**
     * Returns null when no type list was given; an out-of-range position throws from the list.
     */
    public MessageType getMessageType(int position) {
        return this.types == null ? null : this.types.get(position);
    }

    public MessageTypeAdapter(Context context, List<MessageType> types, List<MessageType> selectedTypes) {
        this.types = types;
        this.context = context;
        this.selectedTypes = selectedTypes;
    }

    @Override
    public int getCount() {
        return types == null ? 0 : types.size();
    }


    /**
     * Removes every entry equal to the type, not only the first. Stepping i and size back after
     * each removal keeps the shifted element from being skipped. With [A, B, B], removing at index
     * 1 moves the second B to index 1, which is then checked again.
     */
    public void unselect(MessageType type) {
        for (int i = 0, size = selectedTypes.size(); i < size; i++) {
            if (selectedTypes.get(i).equals(type)) {
                selectedTypes.remove(i);
                i--;
                size--;
            }
        }
    }

    //获取当前选中的信息类型，排序后返回
    public List<MessageType> getSelectedTypes() {
        // Iterates the full list, so the result follows display order rather than selection order,
        // and types not in the full list are dropped.
        List<MessageType> list = new ArrayList<>();
        for (MessageType type : types) {
            if (selectedTypes.contains(type)) {
                list.add(type);
            }
        }
        return list;
    }

    /**
     * 选择信息类型
     */
    public void select(MessageType type) {
        // Adding the same type again does nothing, so select alone never creates duplicates.
        if (selectedTypes.contains(type)) {
            return;
        }
        selectedTypes.add(type);
    }

    @Override
    public Object getItem(int position) {
        return getMessageType(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused; the holder is stored
        // as the row's tag.
        convertView = LayoutInflater.from(context).inflate(R.layout.adapter_notice_condition_simple, null);
        ViewHolder holder = new ViewHolder();
        holder.icon = (ImageView) convertView.findViewById(R.id.select_scene_action);
        holder.label = (TextView) convertView.findViewById(R.id.select_scene_action_text);
        holder.checkBox = (CheckBox) convertView.findViewById(R.id.myCheckbox);
        holder.bottomLine = convertView.findViewById(R.id.bottom_line);
        convertView.setTag(holder);

        MessageType type = types.get(position);

        holder.label.setText(type.getValue());
        // The getValue label above is replaced in each branch. Any type other than EMAIL or
        // MESSAGE gets the SMS label, and all three branches use the same icon.
        if (type == MessageType.EMAIL) {
            holder.label.setText(R.string.message_email);
            holder.icon.setImageResource(R.mipmap.home_msg);
        } else if (type == MessageType.MESSAGE) {
            holder.label.setText(R.string.message_app);
            holder.icon.setImageResource(R.mipmap.home_msg);
        } else {
            holder.label.setText(R.string.message_sms);
            holder.icon.setImageResource(R.mipmap.home_msg);
        }
        if (selectedTypes.contains(type)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        // Hides the divider on the last row only; with three types, position 2 hides it.
        if (position >= getCount() - 1) {
            holder.bottomLine.setVisibility(View.GONE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Holds the row's icon, label, checkbox and divider views, filled in by getView.
     */
    public static final class ViewHolder {
        public ImageView icon;
        public TextView label;
        public CheckBox checkBox;
        public View bottomLine;
    }
}
