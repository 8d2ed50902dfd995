/*
 * Lists sound names and marks one as chosen: the row whose text equals selectedSound, or row 0
 * while no non-blank sound has been set. setSelectedSound ignores null and unchanged values;
 * otherwise it stores the name and invalidates the list so every row redraws its mark.
 */
package com.fenvato.smarthome.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.common.utils.StringUtils2;

public class SoundSettingAdapter extends BaseListAdapter<String> {

    /**
     * Null until setSelectedSound is first given a value.
     */
    private String selectedSound;

    public View getView(int i, View convertView, ViewGroup viewGroup) {
        final String sound = items.get(i);
        SoundViewHolder soundViewHolder;

        if (convertView == null) {
            soundViewHolder = new SoundViewHolder();
            LayoutInflater factory = LayoutInflater.from(BaseApplication.getInstance());

            convertView = factory.inflate(R.layout.adapter_sound_setting, null);
            soundViewHolder.checkIcon = (ImageView) convertView.findViewById(R.id.img_check_sound);
            soundViewHolder.soundNameText = (TextView) convertView.findViewById(R.id.tv_sound);
            convertView.setTag(soundViewHolder);
        } else {
            soundViewHolder = (SoundViewHolder) convertView.getTag();
        }

        // Every branch below sets the icon, so a recycled row never keeps an old mark.
        soundViewHolder.soundNameText.setText(sound);

        if (!StringUtils2.isBlank(selectedSound)) {
            // Matching is by name text, so two rows with the same name would both be checked.
            if (selectedSound.equals(sound)) {
                soundViewHolder.checkIcon.setImageResource(R.mipmap.checkbox_bg_checked);
            } else {
                soundViewHolder.checkIcon.setImageResource(R.mipmap.checkbox_bg_unchecked);
            }
        } else {
            // nothing chosen yet: the first entry is checked
            if (i == 0) {
                soundViewHolder.checkIcon.setImageResource(R.mipmap.checkbox_bg_checked);
            } else {
                soundViewHolder.checkIcon.setImageResource(R.mipmap.checkbox_bg_unchecked);
            }
        }

        return convertView;
    }


    private static class SoundViewHolder {
        ImageView checkIcon;
        TextView soundNameText;
    }

    public void setSelectedSound(String selectedSound) {
        // With "Bell" stored, passing "Bell" again or null redraws nothing, while passing "Chime"
        // stores it and redraws.
        if (null != selectedSound && !selectedSound.equals(this.selectedSound)) {
            this.selectedSound = selectedSound;
            notifyDataSetInvalidated();
        }
    }
}
