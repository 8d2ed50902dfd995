/*
 * Lets the user pick a notification sound from a name list passed in by the caller, previewing
 * each pick, and returns the choice. List position 0 is no sound and position p maps to ringtone p
 * - 1 of the notification cursor opened in onCreate, so the caller's list must follow that order.
 * selectedIndex tracks the ringtone index, with -2 meaning nothing tapped yet and -1 meaning no
 * sound. Save returns the uri and name with RESULT_OK, or RESULT_CANCELED if nothing was tapped.
 */
package com.fenvato.smarthome.module.message;

import android.content.Intent;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.common.adapter.SoundSettingAdapter;
import com.fenvato.smarthome.common.utils.ScreenUtils;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.LogUtils;

import java.util.ArrayList;

public class MessageSoundSettingActivity extends BaseActivity implements View.OnClickListener {
    private static final String logTag = MessageSoundSettingActivity.class.getName();
    private String selectedName;
    private String selectedUri;
    /**
     * -2 nothing tapped, -1 the no-sound row, 0 or more a ringtone index; for example tapping
     * position 3 sets it to 2.
     */
    private int selectedIndex;
    private Cursor ringtoneCursor;
    private RingtoneManager ringtoneManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_setting);
        ringtoneManager = new RingtoneManager(BaseApplication.getInstance());
        ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
        ringtoneCursor = ringtoneManager.getCursor();
        // -2 rather than -1, so a first tap on the no-sound row (position 0 = -1 + 1) is not taken
        // for a repeat tap on the current row.
        selectedIndex = -2;

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlayback();
        if (ringtoneCursor != null) {
            ringtoneCursor.close();
        }
    }


    private void stopPlayback() {
        // A negative index means no ringtone was picked, so there is nothing to stop.
        if (selectedIndex >= 0) {
            Ringtone oldRing = ringtoneManager.getRingtone(selectedIndex);
            if (oldRing != null && oldRing.isPlaying()) {
                oldRing.stop();
            }
        }
    }

    private void initViews() {
        View settingTop = findViewById(R.id.top_msg_sound_setting);
        int statusPaddingTop = ScreenUtils.getStatusBarHeight(ResourceUtils.getContext());
        settingTop.setPadding(
                settingTop.getPaddingLeft(),
                statusPaddingTop,
                settingTop.getPaddingRight(),
                settingTop.getPaddingBottom());

        TextView tvTitle = (TextView) settingTop.findViewById(R.id.topdefault_centertitle);
        tvTitle.setText(R.string.sound_check);

        View ivLeft = settingTop.findViewById(R.id.topdefault_leftbutton);
        ivLeft.setOnClickListener(this);

        findViewById(R.id.btn_sound_save).setOnClickListener(this);


        ListView listView = (ListView) findViewById(R.id.lv_msg_sound_setting);
        final SoundSettingAdapter adapter = new SoundSettingAdapter();
        Intent intent = getIntent();
        // Only with an intent are the list, the current name and the click handling set up.
        if (intent != null) {
            ArrayList<String> list = intent.getStringArrayListExtra("list");
            selectedName = intent.getStringExtra("name");
            adapter.setItems(list);
            // Marks the caller's current name; selectedIndex stays -2 because the name is not
            // matched to a position.
            adapter.setSelectedSound(selectedName);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping the row already picked does nothing, so the preview is not
                    // restarted.
                    if (position == selectedIndex + 1) return;
                    stopPlayback();
                    adapter.setSelectedSound(adapter.getItem(position));
                    // Position 0 gives -1, the no-sound row, which sets both values to empty
                    // strings and plays nothing.
                    selectedIndex = position - 1;
                    if (position == 0) {
                        selectedUri = "";
                        selectedName = "";
                        return;
                    }
                    // Both lookups use the same index on the cursor opened in onCreate.
                    Ringtone ringtone = ringtoneManager.getRingtone(selectedIndex);
                    Uri ringtoneUri = ringtoneManager.getRingtoneUri(selectedIndex);
                    if (ringtoneUri != null) {
                        selectedUri = ringtoneUri.toString();
                    } else {
                        // A missing uri is sent back as empty, the same value as no sound.
                        selectedUri = "";
                        LogUtils.error(logTag, "ringtoneUri is null");
                    }

                    if (ringtone != null) {
                        selectedName = ringtone.getTitle(BaseApplication.getInstance());
                        ringtone.play();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topdefault_leftbutton:
                // No result is set, so the caller receives RESULT_CANCELED.
                finish();
                break;
            case R.id.btn_sound_save:
                Intent data = new Intent();
                // A null uri becomes an empty string; the name is sent as is, and stays null when
                // nothing was tapped and the caller passed none.
                data.putExtra("uri", selectedUri == null ? "" : selectedUri);
                data.putExtra("soundName", selectedName);
                // Saved before any row was tapped: nothing was picked, so the caller keeps its sound.
                setResult(selectedIndex == -2 ? RESULT_CANCELED : RESULT_OK, data);
                finish();
                break;
        }
    }
}
