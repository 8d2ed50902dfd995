/*
 * Shows one family member's photo, nickname, phone and remark, all read from the host activity's
 * intent, and lets the user change the remark or remove the member. Views are bound in
 * onCreateView. onViewCreated then creates a MemberManagePresenter, reads the extras and sets up
 * the views, which depend on those values. Removal goes through a confirm dialog to
 * presenter.removeMember, and Save goes to presenter.modifyRemark. The presenter's onMemberRemoved
 * and onRemarkModified callbacks set RESULT_OK and close the activity. The change-admin button
 * opens FamilyMemberListActivity.
 */
package com.fenvato.smarthome.module.setting.family;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.base.BaseFragment;
import com.fenvato.smarthome.common.utils.DismissClickListener;
import com.fenvato.smarthome.common.utils.ImageLoaderUtils;
import com.fenvato.smarthome.common.views.CircleImageView;
import com.fenvato.smarthome.common.views.ClearEditText;
import com.fenvato.smarthome.common.views.dialog.CustomDialog;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.module.setting.userinfo.EditUserInfoActivity;

/**
 * 修改家庭成员Fragment
 */

public class EditFamilyMemberFragment extends BaseFragment implements MemberManagePresenter.MemberManageView {
    @BindView(R.id.toolbar)
    CustomTitleBar toolbar;
    @BindView(R.id.set_img)
    CircleImageView ivUserPhoto;
    @BindView(R.id.set_familyinfo_name)
    TextView tvNickname;
    @BindView(R.id.set_familyinfo_phoneNum)
    TextView tvPhoneNum;
    @BindView(R.id.view_horiz_line_top)
    View lineTop;
    @BindView(R.id.set_familyinfo_remarkname)
    ClearEditText tvRemarkName;
    @BindView(R.id.layout_remark)
    LinearLayout layoutRemark;
    @BindView(R.id.view_horiz_line_bottom)
    View lineBottom;
    @BindView(R.id.btn_save)
    Button btSave;
    @BindView(R.id.btn_change_admin)
    Button btnChangeAdmin;
    private MemberManagePresenter presenter;
    private Unbinder unbinder;
    /**
     * True when the member shown is the signed-in user; together with isAdmin it decides which
     * controls appear.
     */
    private boolean isSelfAccount;
    private boolean isAdmin;

    private String accountId;
    private String phone;
    private String nickName;
    private String remarkName;
    private String photoMd5;
    /**
     * Kept so onMemberRemoved can hand the same intent, with its accountID, back to the caller.
     */
    private Intent activityIntent;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_family_member, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new MemberManagePresenter(this, getContext());
        initArguments();
        initViews();
    }

    private void initArguments() {
        activityIntent = getActivity().getIntent();
        accountId = activityIntent.getStringExtra("accountID");
        phone = activityIntent.getStringExtra("phone");
        nickName = activityIntent.getStringExtra("nickName");
        remarkName = activityIntent.getStringExtra("remarkName");
        photoMd5 = activityIntent.getStringExtra("photoMD5");
        // Defaults to true when the extra is absent, so a caller that omits it gets the admin
        // controls.
        isAdmin = activityIntent.getBooleanExtra("isAdmin", true);
        // Called on the current user id, so a null accountID extra just makes isSelfAccount false.
        isSelfAccount = SessionManager.getCurrentUserId().equals(accountId);
        // A null or empty nickname is shown as the un_settting string instead.
        nickName = TextUtils.isEmpty(nickName) ? getString(R.string.un_settting) : nickName;
    }

    private void initViews() {
        toolbar.setIvLeftOnClickListener(v -> getActivity().finish());
        toolbar.setViewRightOnClickListener(v -> showDeleteDialog());
        // The delete icon appears only when an admin views someone else: isAdmin true and
        // isSelfAccount false gives VISIBLE, and every other pair gives GONE.
        if (!isSelfAccount && isAdmin) {
            toolbar.getViewRight().setVisibility(View.VISIBLE);
        } else {
            toolbar.getViewRight().setVisibility(View.GONE);
        }

        // The change-admin button appears only when an admin views their own entry.
        if (isSelfAccount && isAdmin) {
            btnChangeAdmin.setVisibility(View.VISIBLE);
        } else {
            btnChangeAdmin.setVisibility(View.GONE);
        }
        // The remark row opens the remark editor, which checks the remark and hands it back.
        layoutRemark.setOnClickListener(v -> startActivityForResult(new Intent(getActivity(), EditUserInfoActivity.class)
                .putExtra("flag_from", "myfamily_username").putExtra("accountID", accountId)
                .putExtra("remarkName", tvRemarkName.getText().toString()), 1));
        tvRemarkName.setText(remarkName);
        // Places the cursor after the prefilled remark; with a null remark the text is empty and
        // the position is 0.
        tvRemarkName.setSelection(tvRemarkName.getText().length());
        if (!TextUtils.isEmpty(photoMd5)) {
            ImageLoaderUtils.loadUserPhoto(getContext(), ivUserPhoto, photoMd5);
        }
        tvNickname.setText(nickName);
        tvPhoneNum.setText(phone);
    }

    //弹出对话框
    private void showDeleteDialog() {
        CustomDialog.AlertDialogBuilder builder = new CustomDialog.AlertDialogBuilder(getActivity(), false);
        builder.setMessage(R.string.you_sure_delete_familymember);
        builder.setTitle(R.string.notice);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                presenter.removeMember(accountId);//删除家庭成员
            }
        });

        builder.setNegativeButton(R.string.cancel, new DismissClickListener());
        builder.create().show();
    }

    @OnClick({R.id.btn_save, R.id.btn_change_admin})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                String remark = tvRemarkName.getText().toString();
                // An empty remark is rejected with a toast, and nothing is sent.
                if (TextUtils.isEmpty(remark)) {
                    showToastById(R.string.input_remark);
                    return;
                }
                // Only a changed remark is sent, and remarkName is updated first to the value
                // sent. Unchanged text just closes the screen without setting a result.
                if (!remark.equals(remarkName)) {
                    remarkName = remark;
                    presenter.modifyRemark(accountId, remarkName);//修改备注名
                } else {
                    getActivity().finish();//直接关闭界面
                }
                break;
            case R.id.btn_change_admin:
                // The list screen starts and this activity finishes, so going back from the list
                // skips this screen.
                startActivity(new Intent(getActivity(), FamilyMemberListActivity.class));//跳转到家庭成员列表
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the remark editor opened from layoutRemark. Only RESULT_OK
        // replaces the field text, and the new remark is sent only when Save is tapped.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            tvRemarkName.setText(data.getStringExtra("remarkName"));
        }
    }

    @Override
    public void onMemberRemoved() {//删除成员成功,携带删除数据返回上一级
        // Returns the intent this activity was started with, so the caller gets the removed
        // member's accountID and other extras.
        getActivity().setResult(Activity.RESULT_OK, activityIntent);
        getActivity().finish();
    }

    @Override
    public void onRemarkModified() {//修改成功
        // No data intent is attached here; the caller receives only RESULT_OK.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields, so no code may touch these views after this point.
        unbinder.unbind();
    }
}
