/*
 * Lets the user turn message categories on or off with checkboxes, reading and writing their
 * states through MessageManager as a map keyed by category name. restoreCheckStates loads the map
 * and sets each box; clicks update the map in place; the title bar's right text saves the map,
 * returns RESULT_OK and closes, while its right icon opens MessageNotifySettingActivity. The four
 * smart-device boxes are linked: checking the parent sets all children, and the parent follows
 * whether any child is checked.
 */
package com.fenvato.smarthome.module.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.manager.MessageManager;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.common.views.CustomTitleBar;

import java.util.Map;

public class MessageSettingActivity extends BaseActivity {
    @BindView(R.id.title)
    CustomTitleBar title;
    @BindView(R.id.cb_message_category_smartdevice)
    CheckBox cb_message_category_smartdevice;
    @BindView(R.id.cb_message_category_smartdevice_alarm)
    CheckBox cb_message_category_smartdevice_alarm;
    @BindView(R.id.cb_message_category_smartdevice_line)
    CheckBox cb_message_category_smartdevice_line;
    @BindView(R.id.cb_message_category_smartdevice_other)
    CheckBox cb_message_category_smartdevice_other;
    @BindView(R.id.cb_message_category_scene)
    CheckBox cb_message_category_scene;
    @BindView(R.id.cb_message_category_network)
    CheckBox cb_message_category_network;
    @BindView(R.id.cb_message_category_system)
    CheckBox cb_message_category_system;

    /**
     * Shared by restoreCheckStates, the click handlers and the save action; edits stay in memory
     * until save is tapped.
     */
    Map<String, Boolean> categoryStates;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_setting);
        ButterKnife.bind(this);
        setupTitleBar();
        restoreCheckStates();
    }

    private void setupTitleBar() {
        // Back closes without saving or setting a result, so the caller receives RESULT_CANCELED.
        title.setIvLeftOnClickListener(v -> finish());
        title.setRightText(R.string.save);
        title.setRightIcon(R.drawable.placeholder_icon);
        title.setIvRightOnClickListener(v -> startActivity(new Intent(this, MessageNotifySettingActivity.class)));
        title.setTvRightOnClickListener(v -> {
            MessageManager.getInstance().saveCategories(categoryStates);
            setResult(RESULT_OK);
            finish();
        });
    }

    /**
     * 获取开关的状态
     */
    private void restoreCheckStates() {
        // Each value is unboxed for setChecked, so the map must hold a Boolean for all seven keys;
        // a missing key throws NullPointerException.
        categoryStates = MessageManager.getInstance().getCategories();
        cb_message_category_smartdevice.setChecked(categoryStates.get("SMARTDEVICE"));
        cb_message_category_smartdevice_alarm.setChecked(categoryStates.get("SMARTDEVICE_ALARM"));
        cb_message_category_smartdevice_line.setChecked(categoryStates.get("SMARTDEVICE_LINE"));
        cb_message_category_smartdevice_other.setChecked(categoryStates.get("SMARTDEVICE_OTHER"));
        cb_message_category_scene.setChecked(categoryStates.get("SMARTSCENE"));
        cb_message_category_network.setChecked(categoryStates.get("HOMENETWORK"));
        cb_message_category_system.setChecked(categoryStates.get("SYSTEM"));
    }

    @OnClick({R.id.title, R.id.cb_message_category_smartdevice, R.id.cb_message_category_smartdevice_alarm, R.id.cb_message_category_smartdevice_line, R.id.cb_message_category_smartdevice_other, R.id.cb_message_category_scene, R.id.cb_message_category_network, R.id.cb_message_category_system})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cb_message_category_smartdevice:
                syncCategoryChecks(cb_message_category_smartdevice);
                break;
            case R.id.cb_message_category_smartdevice_alarm:
                syncCategoryChecks(cb_message_category_smartdevice_alarm);
                break;
            case R.id.cb_message_category_smartdevice_line:
                syncCategoryChecks(cb_message_category_smartdevice_line);
                break;
            case R.id.cb_message_category_smartdevice_other:
                syncCategoryChecks(cb_message_category_smartdevice_other);
                break;
            case R.id.cb_message_category_scene:
                // Scene, network and system stand alone, so only their own key changes.
                categoryStates.put("SMARTSCENE", cb_message_category_scene.isChecked());
                break;
            case R.id.cb_message_category_network:
                categoryStates.put("HOMENETWORK", cb_message_category_network.isChecked());
                break;
            case R.id.cb_message_category_system:
                categoryStates.put("SYSTEM", cb_message_category_system.isChecked());
                break;
        }
    }

    /**
     * 联动同一级别的checkbox
     *
     * @param checkBox
     */
    private void syncCategoryChecks(CheckBox checkBox) {
        // Example: with only alarm on, unchecking alarm sets the parent false since no child
        // remains checked; checking line then sets it true again.
        if (checkBox == cb_message_category_smartdevice) {
            checkBox.setChecked(checkBox.isChecked());
            cb_message_category_smartdevice_alarm.setChecked(checkBox.isChecked());
            cb_message_category_smartdevice_line.setChecked(checkBox.isChecked());
            cb_message_category_smartdevice_other.setChecked(checkBox.isChecked());
            categoryStates.put("SMARTDEVICE", checkBox.isChecked());
        } else {
            checkBox.setChecked(checkBox.isChecked());
            cb_message_category_smartdevice.setChecked(cb_message_category_smartdevice_alarm.isChecked() || cb_message_category_smartdevice_line.isChecked() || cb_message_category_smartdevice_other.isChecked());
            categoryStates.put("SMARTDEVICE", cb_message_category_smartdevice.isChecked());
        }
        // All three child keys are rewritten in both branches, because a parent click may have
        // changed every child.
        categoryStates.put("SMARTDEVICE_ALARM", cb_message_category_smartdevice_alarm.isChecked());
        categoryStates.put("SMARTDEVICE_LINE", cb_message_category_smartdevice_line.isChecked());
        categoryStates.put("SMARTDEVICE_OTHER", cb_message_category_smartdevice_other.isChecked());
    }
}
