/*
 * Puts FamilyMembersFragment into the fl_content container of the shared activity_main layout as
 * its root fragment; the activity keeps no state of its own.
 */
package com.fenvato.smarthome.module.setting.family;

import android.os.Bundle;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;

/**
 * The current family's members: hosts FamilyMembersFragment.
 */
public class FamilyMembersActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        loadRootFragment(R.id.fl_content, new FamilyMembersFragment());
    }
}
