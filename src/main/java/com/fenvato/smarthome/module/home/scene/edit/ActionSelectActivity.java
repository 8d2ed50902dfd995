/*
 * Chooser for adding a scene action, either a delay or a device action. When started with
 * "update_data", it skips the choice and opens the matching editor directly. Whatever that editor
 * returns with an "event" extra is passed back to this screen's caller as RESULT_OK.
 */
package com.fenvato.smarthome.module.home.scene.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneAction;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.common.views.CustomTitleBar;

public class ActionSelectActivity extends BaseActivity implements View.OnClickListener {

	@BindView(R.id.title)
	CustomTitleBar title;

	SceneAction action;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_scene_action);
		ButterKnife.bind(this);
		initViews();
		routeToEditor();
    }
 
	/**
	 * A delay action opens ActionDelayActivity. Any other action opens DeviceSelecterActivity with
	 * a copy of this intent's extras, eventType 1 and the action. getActionName is called on the
	 * parcelable action as soon as it is read, so it must be non-null.
	 */
	private void routeToEditor() {
        if(getIntent().hasExtra("update_data")) {
        	action = getIntent().getParcelableExtra("update_data");
			if("Delay".equals(action.getActionName())) {
				Intent intent = new Intent(this,ActionDelayActivity.class);
        		if(action != null && "Delay".equals(action.getActionName())) {
        			 intent.putExtra("update_data", action);
        		}
        		startActivityForResult(intent,2);
			} else {
				Intent intent = new Intent(getIntent());
		    	intent.setClass(this, DeviceSelecterActivity.class);
		        intent.putExtra("eventType", 1);
		        intent.putExtra("update_data", action);
		        startActivityForResult(intent,11);
			}
		}
	}

	private void initViews() {
		title.setIvLeftOnClickListener(view -> {
			finish();
		});
		findViewById(R.id.timer_action).setOnClickListener(this);
		findViewById(R.id.device_action).setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.timer_action:
			intent = new Intent(this,ActionDelayActivity.class);
			// action is non-null only on the edit path, so a new delay starts from an empty
			// picker.
			if(action != null && "Delay".equals(action.getActionName())) {
				intent.putExtra("update_data", action);
			}
			startActivityForResult(intent,2);
			break;
		case R.id.device_action:
			intent = new Intent(this, DeviceSelecterActivity.class);
			intent.putExtra("eventType", 1);
			startActivityForResult(intent,2);
			break;
			
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On the edit path, a cancelled editor closes this screen too, so the user goes straight
		// back to the caller. On the add path, the chooser stays open.
		if(resultCode == RESULT_CANCELED && action != null) {
			finish();
			return;
		}
		// requestCode is not checked: any result that carries "event" is forwarded.
		if(data == null || !data.hasExtra("event")) {
			return;
		}
		setResult(RESULT_OK, data);
		finish();
	}

}
