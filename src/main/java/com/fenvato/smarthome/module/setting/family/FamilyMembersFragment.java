/*
 * Shows the members of the session's current family in a list and lets the user edit a member,
 * invite members, rename the family, or leave or dissolve it. A FamilyPresenter is created in
 * onViewCreated and hands its adapter back through setMemberAdapter. loadMembers then fills that
 * adapter and calls updateAdminState, which reveals the toolbar actions that depend on the user's
 * role. Request codes 0, 1 and 2 link each launched activity to its reload in onActivityResult.
 * The fragment is on EventBus from onCreateView to onDestroyView, and while it is registered every
 * EventPoster event reloads the members.
 */
package com.fenvato.smarthome.module.setting.family;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.event.EventPoster;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.base.BaseFragment;
import com.fenvato.smarthome.common.adapter.FamilyMemberAdapter;
import com.fenvato.smarthome.common.utils.DismissClickListener;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.common.views.dialog.CustomDialog;
import com.fenvato.smarthome.entity.EFamily;
import com.fenvato.smarthome.entity.EUser;
import com.fenvato.smarthome.module.home.HomeActivity;
import com.fenvato.smarthome.module.setting.family.invitemember.InvitefamilyActivcity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 家庭成员
 *
 */
public class FamilyMembersFragment extends BaseFragment implements View.OnClickListener, FamilyPresenter.FamilyView {


    /**
     * Views bound by ButterKnife in onCreateView; they are valid only until unbinder.unbind() runs
     * in onDestroyView.
     */
    @BindView(R.id.toolbar)
    CustomTitleBar toolbar;
    @BindView(R.id.set_familyinfo_familyname)
    TextView setFamilyinfoFamilyname;
    @BindView(R.id.layout_familyname_img_ID)
    View layoutFamilyImg;
    @BindView(R.id.layout_familyname)
    LinearLayout layoutFamilyname;
    @BindView(R.id.family_mem_list)
    ListView familyMemList;
    @BindView(R.id.view_horiz_line)
    View viewHorizLine;
    /**
     * Created in onViewCreated; constructing it already attaches the member adapter to
     * familyMemList.
     */
    private FamilyPresenter familyPresenter;
    private Unbinder unbinder;
    /**
     * Written only when a rename returns RESULT_OK (request code 2).
     */
    private String familyName;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_family_members, container, false);
        // Binding must happen before anything touches the annotated view fields.
        unbinder = ButterKnife.bind(this, view);
        // Paired with unregister in onDestroyView; EventBus throws if the same subscriber is
        // registered twice without unregistering, so these calls must stay balanced.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter constructor calls setMemberAdapter, so the list already holds a
        // FamilyMemberAdapter when initView casts parent.getAdapter() in the item listener.
        familyPresenter = new FamilyPresenter(this, getContext());
        initView();
        familyPresenter.loadMembers();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because the reload ends in view updates; any EventPoster
     * triggers a full server reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnRefreshAdminEvent(EventPoster event) {
        //更新家庭成员信息
        familyPresenter.loadMembers();

    }

    /**
     * Without a current family the host activity is finished and setup stops. Both toolbar actions
     * start invisible and stay that way until updateAdminState knows the user's role.
     */
    private void initView() {

        final EFamily family = SessionManager.currentFamily;
        if (family == null) {
            getActivity().finish();
            return;
        }
        setFamilyinfoFamilyname.setText(family.name);
        toolbar.getViewRight().setVisibility(View.INVISIBLE);
        toolbar.getViewFirstRight().setVisibility(View.INVISIBLE);
        toolbar.setIvLeftOnClickListener(v -> getActivity().finish());
        // Invite flow; request code 0 makes onActivityResult reload the members from the server.
        toolbar.setViewFirstRightOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), InvitefamilyActivcity.class);
            intent.putExtra("skipType", "mainActivity");
            startActivityForResult(intent, 0);
        });

        // The same button means leave for a member and dissolve for an admin, decided by the
        // presenter's captured user.
        toolbar.setViewRightOnClickListener(v -> {
            if (!familyPresenter.isAdmin()) {
                showLeaveFamilyDialog();
            } else {
                showDissolveFamilyDialog();
            }
        });

        layoutFamilyImg.setVisibility(View.GONE);

        familyMemList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The click position indexes the adapter's user list, and that user's fields go to the
        // editor as extras. Request code 1 later refreshes the list from SessionManager.userList.
        familyMemList.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(getActivity(), EditFamilyMemberActivity.class);
            EUser user = ((FamilyMemberAdapter) parent.getAdapter()).getUser(position);
            intent.putExtra("position", position);
            intent.putExtra("accountID", user.getUserId());
            intent.putExtra("remarkName", user.remarkOfFamily);
            intent.putExtra("nickName", user.nickName);
            intent.putExtra("photoMD5", user.icon);
            intent.putExtra("phone", user.mobilePhone);
            intent.putExtra("isAdmin", familyPresenter.isAdmin());
            startActivityForResult(intent, 1);
        });
    }

    /**
     * Cancel only dismisses. Confirm dismisses first, then starts dissolveFamily, which shows its
     * own loading dialog.
     */
    private void showDissolveFamilyDialog() {
        CustomDialog.AlertDialogBuilder builder = new CustomDialog.AlertDialogBuilder(getActivity(), false);

        //设置内容
        builder.setMessage(R.string.dissolve_family_confirm_tip);
        builder.setTitle(R.string.notice);
        //设置按钮
        builder.setNegativeButton(R.string.dialog_cancel, new DismissClickListener());

        //确认操作
        builder.setPositiveButton(R.string.dialog_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                familyPresenter.dissolveFamily();
            }
        });

        builder.create().show();
    }

    /**
     * Same dialog shape as the dissolve dialog, but confirming calls quitFamily.
     */
    private void showLeaveFamilyDialog() {
        CustomDialog.AlertDialogBuilder builder = new CustomDialog.AlertDialogBuilder(getActivity(), false);

        //设置内容
        builder.setMessage(R.string.you_sure_leave_the_family);
        builder.setTitle(R.string.notice);
        //设置按钮
        builder.setNegativeButton(R.string.dialog_cancel, new DismissClickListener());

        //确认操作
        builder.setPositiveButton(R.string.dialog_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                familyPresenter.quitFamily();
            }
        });

        builder.create().show();
    }


    /**
     * Only RESULT_OK results are acted on. Code 0 reloads from the server, code 1 reloads from the
     * session list, and code 2 reads the name SetFamilyNameActivity already wrote into
     * SessionManager.currentFamily.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 0: // 邀请
                    familyPresenter.loadMembers();
                    break;
                case 1:
                    // 编辑成员信息
                    familyPresenter.refreshMemberList();
                    break;
                case 2:
                    familyName = SessionManager.currentFamily.name;
                    setFamilyinfoFamilyname.setText(familyName);
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    @OnClick(R.id.layout_familyname)
    public void onClick(View view) {
        if (view.getId() == R.id.layout_familyname) {

            if (familyPresenter.isAdmin()) {
                Intent intent = new Intent(getActivity(), SetFamilyNameActivity.class);
                intent.putExtra("familyName", SessionManager.currentFamily.name);
                startActivityForResult(intent, 2);
            }
        }
    }

    /**
     * Starts HomeActivity with type "unbind" after a leave or dissolve finishes; this fragment's
     * activity is not finished here.
     */
    @Override
    public void goToHome() {
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        intent.putExtra("type", "unbind");
        startActivity(intent);
    }

    @Override
    public void setMemberAdapter(FamilyMemberAdapter adapter) {
        familyMemList.setAdapter(adapter);
    }


    /**
     * Runs after each successful load. The right action becomes visible for every user, while the
     * family image and the invite action are shown only to admins.
     */
    @Override
    public void updateAdminState(EUser currentUser) {
        toolbar.getViewRight().setVisibility(View.VISIBLE);
        if (currentUser.isAdmin()) {
            //管理员
            layoutFamilyImg.setVisibility(View.VISIBLE);
            toolbar.getViewFirstRight().setVisibility(View.VISIBLE);
        } else {
            layoutFamilyImg.setVisibility(View.GONE);
        }
    }
}
