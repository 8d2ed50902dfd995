/*
 * Shows the session's family list and lets the user add a family or open one. onCreate binds the
 * views, fills the list from SessionManager.familyList and wires the toolbar back button and the
 * add row. The add row starts BindingActivity with request 100, and a list item starts
 * FamilyDetailsActivity with request 101. onActivityResult rebuilds the list adapter when either
 * screen returns.
 */
package com.fenvato.smarthome.module.home.family;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.common.views.ListViewForScrollView;
import com.fenvato.smarthome.common.views.adapter.AdapterHelper;
import com.fenvato.smarthome.common.views.adapter.BaseListAdapter;
import com.fenvato.smarthome.entity.EFamily;
import com.fenvato.smarthome.module.home.binding.BindingActivity;

/**
 * 家庭管理
 */

public class FamilyManegeActivity extends BaseActivity {


    @BindView(R.id.family_manege_toolbar)
    CustomTitleBar familyManegeToolbar;
    @BindView(R.id.manege_lv)
    ListViewForScrollView manegeLv;
    @BindView(R.id.manege_ll)
    LinearLayout manegeLl;
    @BindView(R.id.manege_add_rl)
    RelativeLayout manegeAddRl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_manege);
        // Must run before initFamilyList and bindListeners, because both use the bound view fields
        // and would find them null otherwise.
        ButterKnife.bind(this);
        initFamilyList();
        bindListeners();
    }

    private void bindListeners() {
        familyManegeToolbar.setIvLeftOnClickListener(v -> finish());
        manegeAddRl.setOnClickListener(v -> {
            Intent intent = new Intent(this, BindingActivity.class);
            // Request code 100 is matched in onActivityResult, where the list is rebuilt only if
            // the result is RESULT_OK.
            startActivityForResult(intent, 100);
        });
    }

    private void initFamilyList() {
        // The adapter reads SessionManager.familyList directly, and each row shows only the family
        // name. Each call replaces both the adapter and the item listener with new ones over that
        // same shared list.
        manegeLv.setAdapter(new BaseListAdapter<EFamily>(this, R.layout.item_manege_lv, SessionManager.familyList) {
            @Override
            protected void convert(AdapterHelper helper, EFamily item, int position) {
                helper.setText(R.id.tv_name, item.name);
            }
        });
        manegeLv.setOnItemClickListener((AdapterView<?> adapterView, View view, int position, long l) -> {
            Intent intent = new Intent(this, FamilyDetailsActivity.class);
            // The clicked position indexes the same shared list that the adapter draws from, so
            // position 0 sends the first family in SessionManager.familyList.
            intent.putExtra("data", SessionManager.familyList.get(position));
            startActivityForResult(intent, 101);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 100) {
            initFamilyList();
        }
        // Unlike request 100, a return from the details screen rebuilds the list for any result
        // code, including a cancel or back press.
        if (requestCode == 101) {
            initFamilyList();
        }
    }
}
