/*
 * Puts SmartDeviceMsgNotifyFragment into fl_content of activity_main as its root fragment. The
 * activity neither copies nor checks its extras, so callers must start it with them already set.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice;

import android.os.Bundle;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;

/**
 * Which of a device's alarms send messages: hosts SmartDeviceMsgNotifyFragment, which reads the
 * device from this activity's extras ("manufacturer", "product_name", "device_sn").
 */
public class SmartDeviceMsgNotifyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        loadRootFragment(R.id.fl_content, new SmartDeviceMsgNotifyFragment());
    }
}
