/*
 * Screen for picking a delay as minutes and seconds on two wheels and returning it as a "Delay"
 * scene action. The picker is prefilled from an "update_data" action if one is passed, or else
 * from "delayTime" in the JSON string "eventJson" inside the "obj" bundle. The title bar's right
 * button saves, and its left button finishes with no result.
 */
package com.fenvato.smarthome.module.home.scene.edit;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneAction;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.common.views.wheelview.DateNumPicker;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionDelayActivity extends BaseActivity {
	
	private static final String TAG = "ActionDelayActivity";
	
	private DateNumPicker timePicker;
	/**
	 * Set only on the JSON prefill path; saveAction reads the picker, not these fields.
	 */
	private int minutes;
	private int seconds;
	private SceneAction originalAction;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer_scene_action);
        initViews();
        // Must follow initViews, because it writes into timePicker.
        loadExtras();
    }

	private void initViews() {
		CustomTitleBar title = (CustomTitleBar) findViewById(R.id.title);
		title.setIvLeftOnClickListener(view -> {
			finish();
		});
		title.setTvRightOnClickListener(view -> {saveAction();});
		
		timePicker = (DateNumPicker) findViewById(R.id.dateNumPicker);
		timePicker.setLeftUnitText(R.string.timer_start_scene_minute_short);
		timePicker.setRightUnitText(R.string.timer_start_scene_second);
		timePicker.setLeftWheelStyle(5);
		timePicker.setRightWheelStyle(5);
	}

	/**
	 * The total delay is minute * 60 + second, so 2 minutes and 5 seconds give 125. The name
	 * "Delay" is what ActionSelectActivity checks to send an edit back to this screen.
	 */
	private void saveAction() {
		int minute = timePicker.getLeftValue();
		int second = timePicker.getRightValue();
		
		SceneAction action = new SceneAction();
    	action.setDeviceSn("Delay");
    	action.setDeviceClass("Delay");
    	action.setDescription(getString(R.string.scene_des,minute,second));
    	action.setDelayTime(minute * 60 + second);
    	action.setActionName("Delay");
    	
    	Intent intent=new Intent();
        intent.putExtra("event", action); 
        // Result code 8 is not RESULT_CANCELED, so the result goes through ActionSelectActivity's
        // check for an "event" extra and is passed up as RESULT_OK.
        setResult(8, intent);
        finish();
	}
	
    private void loadExtras() {
    	Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        if(getIntent().hasExtra("update_data")) {
        	originalAction = getIntent().getParcelableExtra("update_data");
        	// Splits stored seconds back into the wheels: 125 becomes 2 minutes and 5 seconds.
        	timePicker.setLeftValue(originalAction.getDelayTime() / 60);
        	timePicker.setRightValue(originalAction.getDelayTime() % 60);
			return;
        }
        Bundle bundle = intent.getBundleExtra("obj");
        if (bundle == null) {
            return;
        }
        String json = bundle.getString("eventJson");
        if (StringUtils.isEmpty(json)) {
            return;
        }
        String delayTimeStr = "";
        try {
			JSONObject obj = new JSONObject(json);
			// optString returns "" for a missing key, and the empty check below then leaves the
			// picker untouched.
			delayTimeStr= obj.optString("delayTime");
		} catch (JSONException exception) {
			LogUtils.error(TAG, exception+"");
		}
        if(StringUtils.isEmpty(delayTimeStr)) {
        	return;
        }
        // If parsing fails, delayTime stays 0 and the picker is set to 0:00.
        int delayTime = 0;
        try {
        	delayTime = Integer.parseInt(delayTimeStr);
		} catch (NumberFormatException e) {
			LogUtils.error(TAG, e+"");
		}
        minutes = delayTime / 60;
        seconds = delayTime % 60;
        timePicker.setLeftValue(minutes);
        timePicker.setRightValue(seconds);

	}

}
