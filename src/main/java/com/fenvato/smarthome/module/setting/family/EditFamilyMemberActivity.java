/*
 * Hosts EditFamilyMemberFragment in the fl_content container of activity_main. KeyboardHeightFixer
 * is attached before the fragment is added. The fragment reads its member data from this
 * activity's intent.
 */
package com.fenvato.smarthome.module.setting.family;

import android.os.Bundle;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.KeyboardHeightFixer;

/**
 * 编辑家庭成员界面
 */

public class EditFamilyMemberActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        KeyboardHeightFixer.attach(this);
        replaceFragment(R.id.fl_content, new EditFamilyMemberFragment());
    }
}
