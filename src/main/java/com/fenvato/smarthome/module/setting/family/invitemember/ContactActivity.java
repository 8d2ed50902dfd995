/*
 * Puts ContactFragment into the fl_content container of activity_main as its root fragment;
 * picking a number and setting the result are left to that fragment.
 */
package com.fenvato.smarthome.module.setting.family.invitemember;

import android.os.Bundle;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;

/**
 * Picks a phone number from the phone's contacts: hosts ContactFragment, which returns the number
 * as the "select_phone_number" extra.
 */
public class ContactActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        loadRootFragment(R.id.fl_content, new ContactFragment());
    }
}
