/*
 * Renders notification settings per message category, with an icon, a title and an on/off checkbox
 * in each row, taken from the inherited items list. The category type string picks the icon and
 * title, and an unknown type gets a generic pair. The checkbox shows the model's action value; a
 * tap on the surrounding block flips it and writes 1 or 0 back into the model, so the chosen
 * settings live in the models.
 */
package com.fenvato.smarthome.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.common.entity.MessageCategoryModel;

/**
 * 消息分类适配器
 */
public class MessageCategoryAdapter extends BaseListAdapter<MessageCategoryModel> {

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final MessageCategoryModel model = this.items.get(position);

        final MessageCategoryViewHolder mViewHolder;

        if (convertView == null) {
            mViewHolder = new MessageCategoryViewHolder();
            // Inflated with the application context rather than the list's own.
            LayoutInflater factory = LayoutInflater.from(BaseApplication.getInstance());
            convertView = factory.inflate(R.layout.adapter_msg_notify_setting, null);
            mViewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_msg_notify_setting_item);
            mViewHolder.titleText = (TextView) convertView.findViewById(R.id.tv_msg_notify_setting_item);
            mViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_msg_notify_setting_item);
            mViewHolder.checkBlock = convertView.findViewById(R.id.fl_check_block_msg_notify_setting_item);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (MessageCategoryViewHolder) convertView.getTag();
        }

        // Types are matched by exact string; APP entries show the model's own name and set no
        // icon, and any unmatched type falls back to the generic icon and title.
        String categoryType = model.getCategoryType();
        if ("FAMILYMESSAGE".equals(categoryType)) {
            mViewHolder.icon.setImageResource(R.mipmap.msg_family);
            mViewHolder.titleText.setText(R.string.app_family_message);
        } else if ("SYSTEM".equals(categoryType)) {
            mViewHolder.icon.setImageResource(R.mipmap.msg_system);
            mViewHolder.titleText.setText(R.string.message_send);
        } else if ("SMARTSCENE".equals(categoryType)) {
            mViewHolder.icon.setImageResource(R.mipmap.msg_sence);
            mViewHolder.titleText.setText(R.string.app_scence);
        } else if ("HOMENETWORK".equals(categoryType)) {
            mViewHolder.icon.setImageResource(R.mipmap.msg_network);
            mViewHolder.titleText.setText(R.string.my_family_network);
        } else if ("HOMESTORAGE".equals(categoryType)) {
            mViewHolder.icon.setImageResource(R.mipmap.msg_storage);
            mViewHolder.titleText.setText(R.string.app_familysave);
        } else if ("APP".equals(categoryType)) {
            mViewHolder.titleText.setText(model.getCategoryName());
        } else if ("SMARTDEVICE".equals(categoryType)) {
            mViewHolder.icon.setImageResource(R.mipmap.msg_sence_switch);
            mViewHolder.titleText.setText(R.string.app_device);
        } else {
            mViewHolder.icon.setImageResource(R.drawable.message_head);
            mViewHolder.titleText.setText(R.string.app_catname);
        }

        // Only action 1 counts as on; 0 or any other value shows unchecked.
        mViewHolder.checkBox.setChecked(1 == model.getAction());

        // The whole block takes the tap: the box is flipped first and its new state is written
        // back, e.g. action 1 shows checked, and a tap unchecks it and stores 0. The listener is
        // set on each bind so a recycled row updates its current model.
        mViewHolder.checkBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewHolder.checkBox
                        .setChecked(!mViewHolder.checkBox.isChecked());

                model.setAction((mViewHolder.checkBox.isChecked() ? 1 : 0));
            }
        });

        return convertView;
    }


    private static class MessageCategoryViewHolder {
        ImageView icon;
        TextView titleText;
        CheckBox checkBox;
        View checkBlock;
    }
}
