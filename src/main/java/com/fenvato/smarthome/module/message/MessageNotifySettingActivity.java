/*
 * Shows and saves the notification settings for the current family and account: an on/off switch
 * that hides a block of options, and a notification sound. onCreate builds the views, then
 * loadRingtones walks the system notification ringtones on a pool thread, building the name list
 * and finding the stored sound, and posts message 0 to the weak handler, whose handleMessage fills
 * the switch and sound label. Tapping the sound row opens MessageSoundSettingActivity with that
 * name list, and its result replaces soundUri and soundName. Save posts message 1, which writes
 * the switch and sound to HwSharedPreferences and closes the screen.
 */
package com.fenvato.smarthome.module.message;

import android.content.Intent;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.common.adapter.MessageCategoryAdapter;
import com.fenvato.smarthome.common.utils.StringUtils2;
import com.fenvato.smarthome.common.utils.ScreenUtils;
import com.fenvato.smarthome.common.utils.ThreadPoolManager;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.views.SlipSwitchView;
import com.fenvato.smarthome.storage.hw.HwSharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class MessageNotifySettingActivity extends BaseActivity implements View.OnClickListener, WeakHandler.Callback2 {

    private static final String logTag = MessageNotifySettingActivity.class.getName();
    private SlipSwitchView notifySwitch;
    private View blockLayout;
    private MessageCategoryAdapter settingAdapter;
    /**
     * Carries results of the pool-thread work back to handleMessage: what 0 means loading
     * finished, 1 means save was pressed.
     */
    private WeakHandler<WeakHandler.Callback2> handler;
    private TextView soundNameView;
    /**
     * Held so onDestroy can close it; the ringtone manager resolves titles and URIs by position
     * against it.
     */
    private Cursor ringtoneCursor;
    private RingtoneManager ringtoneManager;
    /**
     * Index 0 is the no-sound entry and index i + 1 is ringtone i, the layout
     * MessageSoundSettingActivity relies on when it maps list positions back to ringtones.
     */
    private List<String> soundNames;
    /**
     * Stays null when no ringtone URI matches the stored one; handleMessage then shows the
     * no-sound text.
     */
    private String soundName;
    private String soundUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_notify_setting);
        handler = new WeakHandler<>(this);
        ringtoneManager = new RingtoneManager(BaseApplication.getInstance());
        initViews();
        // Must follow initViews, because handleMessage reads notifySwitch, blockLayout and
        // soundNameView when loading finishes.
        loadRingtones();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ringtoneCursor != null) {
            ringtoneCursor.close();
        }
    }

    private void loadRingtones() {
        // Dismissed in handleMessage, which runs for both the load and the save messages.
        showLoadingDialog(getString(R.string.loading), false);

        soundNames = new ArrayList<>();
        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
                ringtoneCursor = ringtoneManager.getCursor();
                // Settings keys are familyID + accountID + suffix; for example familyID "f1" and
                // accountID "a2" give the key "f1a2sound".
                String localUri = HwSharedPreferences.getString(HwSharedPreferences.getString("familyID") + HwSharedPreferences.getString("accountID") + "sound");
                LogUtils.debug(logTag, "<initData> sound = " + localUri);
                int count = ringtoneCursor.getCount();
                // Starting at -1 puts the no-sound name first; with 3 ringtones the list gets 4
                // names, with ringtones 0..2 at indices 1..3.
                for (int i = -1; i < count; i++) {
                    if (i == -1) {
                        soundNames.add(getResources().getString(R.string.msg_no_sound));
                    } else {
                        Ringtone ring = ringtoneManager.getRingtone(i);
                        String ringName = ring.getTitle(BaseApplication.getInstance());
                        soundNames.add(ringName);
                        Uri ringtoneURI = ringtoneManager.getRingtoneUri(i);
                        String ringtoneUri = null;
                        if (ringtoneURI != null) {
                            ringtoneUri = ringtoneURI.toString();
                        }
                        // If several ringtones share the stored URI the last match wins; if none
                        // does, soundName and soundUri keep their previous values.
                        if (ringtoneUri != null && ringtoneUri.equals(localUri)) {
                            MessageNotifySettingActivity.this.soundName = ringName;
                            MessageNotifySettingActivity.this.soundUri = ringtoneUri;
                            LogUtils.debug(logTag, "soundName = " + MessageNotifySettingActivity.this.soundName + ", ringtoneUri = " + MessageNotifySettingActivity.this.soundUri);
                        }
                    }
                }
                // Sent only after the loop, so handleMessage sees the full list and the matched
                // sound.
                handler.sendEmptyMessage(0);
            }
        });
    }

    private void initViews() {
        View settingTop = findViewById(R.id.top_msg_notify_setting);
        // Only the top padding is replaced with the status bar height; the other three paddings
        // are kept.
        int statusPaddingTop = ScreenUtils.getStatusBarHeight(ResourceUtils.getContext());
        settingTop.setPadding(
                settingTop.getPaddingLeft(),
                statusPaddingTop,
                settingTop.getPaddingRight(),
                settingTop.getPaddingBottom());

        TextView tvTitle = (TextView) settingTop.findViewById(R.id.topdefault_centertitle);
        tvTitle.setText(R.string.msg_notify_setting);

        View ivLeft = settingTop.findViewById(R.id.topdefault_leftbutton);
        ivLeft.setOnClickListener(this);
        TextView tvSave = (TextView) settingTop.findViewById(R.id.topdefault_righttext);
        tvSave.setText(R.string.save);
        tvSave.setVisibility(View.VISIBLE);
        tvSave.setOnClickListener(this);

        findViewById(R.id.ll_msg_notify_sound_setting).setOnClickListener(this);
        soundNameView = (TextView) findViewById(R.id.tv_msg_notify_sound);
        //没有声音
        soundNameView.setText(R.string.msg_no_sound);
        blockLayout = findViewById(R.id.ll_msg_notify_block);

        notifySwitch = (SlipSwitchView) findViewById(R.id.ssv_msg_notify_setting);
        // A default for the moment before loading; handleMessage later sets it from the stored
        // isClose flag.
        notifySwitch.setChecked(true);
        notifySwitch.setOnChangedListener(new SlipSwitchView.OnChangedListener() {
            @Override
            public void onChanged(SlipSwitchView ssv, boolean isChecked) {
                // Keeps blockLayout visible only while notifications are on, the same rule
                // handleMessage applies on load.
                if (isChecked) {
                    blockLayout.setVisibility(View.VISIBLE);
                } else {
                    blockLayout.setVisibility(View.GONE);
                }
            }
        });

        ListView settingListView = (ListView) findViewById(R.id.lv_msg_notify_setting);
        settingAdapter = new MessageCategoryAdapter();
        settingListView.setAdapter(settingAdapter);
    }

    /**
     * Goes through the pool only to post message 1; the preference writes happen in handleMessage.
     */
    private void saveSettings() {
        showLoadingDialog(getString(R.string.loading), false);
        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {
        dismissLoadingDialog();
        switch (msg.what) {
            case 0:
                // The flag is stored inverted: true means notifications are off, so the switch
                // gets its negation.
                boolean isClose = HwSharedPreferences.getBoolean(HwSharedPreferences.COMMON, HwSharedPreferences.getString("familyID") + HwSharedPreferences.getString("accountID") + "isClose");
                notifySwitch.setChecked(!isClose);
                blockLayout.setVisibility(isClose ? View.GONE : View.VISIBLE);
                // Covers both an unmatched stored sound and the empty name the picker returns for
                // its no-sound row.
                if (StringUtils2.isBlank(soundName)) {
                    soundNameView.setText(R.string.msg_no_sound);
                } else {
                    soundNameView.setText(soundName);
                }
                break;
            case 1:
                // Stores the inverted switch state under the familyID + accountID + "isClose" key.
                HwSharedPreferences.setBoolean(HwSharedPreferences.COMMON, HwSharedPreferences.getString("familyID") + HwSharedPreferences.getString("accountID") + "isClose", !notifySwitch.isChecked());
                // The sound is written only while the switch is on, so turning notifications off
                // leaves the stored sound in place.
                if (notifySwitch.isChecked())
                    HwSharedPreferences.setString(HwSharedPreferences.getString("familyID") + HwSharedPreferences.getString("accountID") + "sound", soundUri);

                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns RESULT_CANCELED when no row was tapped or its back button was used,
        // so the current sound is kept.
        if (RESULT_OK == resultCode) {
            if (data != null) {
                // An empty uri from the picker stands for no sound and is stored as is on save.
                soundUri = data.getStringExtra("uri");
                soundName = data.getStringExtra("soundName");

                if (StringUtils2.isBlank(soundName)) {
                    soundNameView.setText(R.string.msg_no_sound);
                } else {
                    soundNameView.setText(soundName);
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topdefault_leftbutton:
                finish();
                break;
            case R.id.topdefault_righttext:
                saveSettings();
                break;
            case R.id.ll_msg_notify_sound_setting:
                Intent intent = new Intent(this, MessageSoundSettingActivity.class);
                // Passes the current name so the picker can mark that row, and the full list with
                // the no-sound entry first.
                intent.putExtra("name", soundName);
                // The cast holds because loadRingtones creates soundNames as an ArrayList.
                intent.putStringArrayListExtra("list", (ArrayList<String>) soundNames);
                startActivityForResult(intent, 0);
                break;
        }
    }
}
