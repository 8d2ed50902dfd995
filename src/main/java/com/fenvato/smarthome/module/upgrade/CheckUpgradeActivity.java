/*
 * Hosts the plugin upgrade screen: on creation it inflates the shared main layout and loads a
 * CheckUpgradeFragment as the root fragment of its content container.
 */
package com.fenvato.smarthome.module.upgrade;

import android.os.Bundle;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;

public class CheckUpgradeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        loadRootFragment(R.id.fl_content, new CheckUpgradeFragment());
    }
}
