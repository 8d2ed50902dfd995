/*
 * Hosts LoginFragment as the root fragment inside the fl_content container of the activity_main
 * layout.
 */
package com.fenvato.smarthome.module.login;

import android.os.Bundle;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;

public class LoginActivity extends BaseActivity {
    //登录界面
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        loadRootFragment(R.id.fl_content,new LoginFragment());
    }
}
