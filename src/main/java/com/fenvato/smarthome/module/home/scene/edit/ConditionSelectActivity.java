/*
 * Chooser for a scene's start condition: a manual click, a timer (CRON), or a device trigger
 * (DEVICE). A manual condition is built and returned on the spot. The other two choices open
 * ConditionTimerActivity or DeviceSelecterActivity, and their results are relayed to the caller in
 * onActivityResult. When started with "update_data", it opens the matching editor directly for
 * TRIGGER and CRON conditions.
 */
package com.fenvato.smarthome.module.home.scene.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneCondition;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.common.views.CustomTitleBar;

import org.json.JSONException;
import org.json.JSONObject;

public class ConditionSelectActivity extends BaseActivity {

	@BindView(R.id.title)
	CustomTitleBar title;

	SceneCondition condition;
	int eventType;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_execute_condition);
        ButterKnife.bind(this);
        initTitleBar();
        initData();
    }

    private void initData() {
    	eventType = getIntent().getIntExtra("eventType",0);
        if(getIntent().hasExtra("update_data")) {
        	condition = getIntent().getParcelableExtra("update_data");
        	// For other condition types, such as MANUL, the chooser is simply shown.
        	if(condition.getType() == SceneCondition.SceneConditionType.TRIGGER) {
        		Intent intent = new Intent(getIntent());
        		intent.setClass(this, DeviceSelecterActivity.class);
        		intent.putExtra("eventType", 0);
        		startActivityForResult(intent,11);
        	} else if(condition.getType() == SceneCondition.SceneConditionType.CRON) {
        		openTimerSetting();
        	}
        	
		}
		
	}

	/**
	 * Copies the incoming extras. When editing a CRON condition, it adds the current schedule as
	 * JSON: the time has colons replaced by dashes ("07:30" becomes "07-30"), and isLoop is true
	 * when the weekday value is non-empty.
	 */
	private void openTimerSetting() {
		Intent intent = new Intent(getIntent());
		intent.setClass(this, ConditionTimerActivity.class);
		if(condition != null && condition.getType() == SceneCondition.SceneConditionType.CRON) {
			Bundle bundle = new Bundle();
			JSONObject json = new JSONObject();
			try {
				json.put("weekDays", condition.getConditionCron().getWeekdaysValue());
				json.put("time", condition.getConditionCron().getTime().replace(":", "-"));
				json.put("isLoop", !StringUtils.isEmpty(condition.getConditionCron().getWeekdaysValue()));
				bundle.putString("eventJson", json.toString());
				
			} catch (JSONException e) {
				Logger.error(TAG, "JSONException");
			}
			intent.putExtra("obj", bundle);
		}
		startActivityForResult(intent,6);
	}

	private void initTitleBar() {
		title.setIvLeftOnClickListener(view -> {
			finish();
		});
	}

	@OnClick({R.id.click_start,R.id.timer_start,R.id.device_start})
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		// A manual start needs no further input, so the condition is returned right away under
		// "obj".
		case R.id.click_start:
			intent = new Intent();
            SceneCondition condition = new SceneCondition();
            condition.setType(SceneCondition.SceneConditionType.MANUL);
            condition.setDescription(getString(R.string.my_scence_click_start));
            intent.putExtra("obj",condition); 
            setResult(RESULT_OK, intent);
            finish();
			break;
		case R.id.timer_start:
			openTimerSetting();
			break;
		case R.id.device_start:
			intent = new Intent(this,DeviceSelecterActivity.class);
			intent.putExtra("eventType", 0);
			startActivityForResult(intent,7);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == 2 || resultCode == 1) {
        	setResult(RESULT_OK, data);
			finish();
			return;
		}
		if(resultCode == RESULT_CANCELED && condition != null) {
			finish();
			return;
		}
        if(resultCode == RESULT_OK) {
            setResult(resultCode, data);
            finish();
        }
	}

}
