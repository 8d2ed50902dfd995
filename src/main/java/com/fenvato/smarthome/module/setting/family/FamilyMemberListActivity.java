/*
 * Lists the family members from SessionManager so one can be picked as the new admin. onCreate
 * binds the views, copies SessionManager.userList into members, drops the signed-in user's entry,
 * and shows either the list or the empty-state layout. Tapping a row sends that EUser under "USER"
 * to ChangeAdminActivity and finishes this screen.
 */
package com.fenvato.smarthome.module.setting.family;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.common.adapter.FamilyMemberAdapter;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.entity.EUser;

import java.util.ArrayList;
import java.util.List;

public class FamilyMemberListActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    CustomTitleBar toolbar;
    @BindView(R.id.family_mem_list)
    ListView familyMemList;
    @BindView(R.id.ll_none_members)
    LinearLayout llNoneMembers;

    /**
     * Backing list for the adapter; row positions index into it, so it must not change after the
     * adapter is set.
     */
    public List<EUser> members = new ArrayList<>();
    private FamilyMemberAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_member);
        ButterKnife.bind(this);
        loadMembers();
        setupListeners();
    }

    private void setupListeners() {
        toolbar.setIvLeftOnClickListener(v -> this.finish());
        familyMemList.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, ChangeAdminActivity.class);
            // EUser goes in as a Parcelable extra, which ChangeAdminActivity reads back with
            // getParcelableExtra("USER").
            intent.putExtra("USER", members.get(position));
            startActivity(intent);
            finish();
        });
    }

    private void loadMembers() {
        // Copies into this activity's own list, so removing the signed-in user below leaves
        // SessionManager.userList as it was.
        members.addAll(SessionManager.userList);
        // The list appears only for more than one entry. For example, a userList of size 1 shows
        // llNoneMembers and sets no adapter, while size 3 shows the list.
        if (members.size() > 1) {
            llNoneMembers.setVisibility(View.GONE);
            familyMemList.setVisibility(View.VISIBLE);

            for (int i = 0; i < members.size(); i++) {
                // Removal happens before the adapter is built, so each row position matches an
                // index in members, which the item click relies on.
                if (members.get(i).getUserId().equals(SessionManager.getCurrentUserId())) {
                    members.remove(i);
                }
            }
            Log.e("nail", "family size =" + members.size());
            adapter = new FamilyMemberAdapter(this, members);
            familyMemList.setAdapter(adapter);
        } else {
            llNoneMembers.setVisibility(View.VISIBLE);
            familyMemList.setVisibility(View.GONE);
        }
    }
}
