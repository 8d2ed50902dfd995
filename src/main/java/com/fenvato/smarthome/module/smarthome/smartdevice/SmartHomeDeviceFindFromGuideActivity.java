/*
 * Hosts the device-discovery guide fragment in fl_content, or closes immediately with an animation
 * when AppUtils.checkNoPlugins returns true.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice;

import android.content.Intent;
import android.os.Bundle;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.common.utils.AppUtils;

public class SmartHomeDeviceFindFromGuideActivity extends BaseActivity {
    SmartHomeDeviceFindFromGuideFragment guideFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning here skips the layout, so guideFragment stays null.
        if (AppUtils.checkNoPlugins(this)) {
            finish();
            overridePendingTransition(R.anim.activity_open_enter,
                    R.anim.activity_open_exit);
            return;
        }
        setContentView(R.layout.activity_smart_home_device_find_from_guide);
        guideFragment = new SmartHomeDeviceFindFromGuideFragment();
        addFragment(R.id.fl_content, guideFragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are handed straight to the fragment. Super runs only when the fragment was never
        // created.
        if (guideFragment != null) {
            guideFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
