/*
 * Runs the settings tab: it shows the user's name, phone and photo through showUser and routes
 * each settings row to its screen. A ChangeAdminPresenter is made in onViewCreated with this
 * fragment as its view. It is asked to changeAdmin on lazy init and again when the user-info
 * screen returns RESULT_OK. Family and room management first send users with an empty family list
 * to BindingActivity. Feedback first needs the storage permission on M and later, and remote
 * service asks for the overlay permission. Request codes 1 and 301 come back through
 * onActivityResult.
 */
package com.fenvato.smarthome.module.setting;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseMainFragment;
import com.fenvato.smarthome.common.entity.dialog.DialogEntity;
import com.fenvato.smarthome.common.helper.PermissionChecker;
import com.fenvato.smarthome.common.helper.PermissionsActivity;
import com.fenvato.smarthome.common.utils.DialogUtils;
import com.fenvato.smarthome.common.utils.ImageLoaderUtils;
import com.fenvato.smarthome.common.utils.LocaleUtils;
import com.fenvato.smarthome.common.views.CircleImageView;
import com.fenvato.smarthome.entity.EUser;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.module.home.binding.BindingActivity;
import com.fenvato.smarthome.module.setting.changeadmin.ChangeAdminPresenter;
import com.fenvato.smarthome.module.setting.family.FamilyMembersActivity;
import com.fenvato.smarthome.module.setting.feedback.FeedbackHWActivity;
import com.fenvato.smarthome.module.setting.language.LanguageActivity;
import com.fenvato.smarthome.module.setting.prince.PrinceBindActivity;
import com.fenvato.smarthome.module.setting.userinfo.UserInfoActivity;
import com.fenvato.smarthome.module.smarthome.smartdevice.SmartHomeRoomManageActivity;

/**
 * Description： 设置页面
 */

public class SettingFragment extends BaseMainFragment implements ChangeAdminPresenter.ChangeAdminView {

    /**
     * Both the permission check before opening feedback and the request in
     * requestStoragePermission use this array.
     */
    static final String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};


    @BindView(R.id.family_image)
    CircleImageView civHead;
    @BindView(R.id.tv_nick)
    TextView tvName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.ll_my_family)
    RelativeLayout llMyFamily;
    @BindView(R.id.ll_user_guide)
    RelativeLayout llUserGuide;
    @BindView(R.id.ll_about)
    RelativeLayout llAbout;
    @BindView(R.id.ll_feedback)
    RelativeLayout llFeedback;
    @BindView(R.id.ll_room_manger)
    RelativeLayout llRoomManger;
    @BindView(R.id.ll_user_info)
    LinearLayout llUserInfo;
    @BindView(R.id.room_manege_img)
    ImageView roomManegeImg;
    @BindView(R.id.service_img)
    ImageView serviceImg;
    @BindView(R.id.user_guide_img)
    ImageView userGuideImg;
    @BindView(R.id.mine_family_img)
    ImageView mineFamilyImg;
    @BindView(R.id.about_us_img)
    ImageView aboutUsImg;
    @BindView(R.id.feedback_img)
    ImageView feedbackImg;
    @BindView(R.id.ll_remote_service)
    RelativeLayout llRemoteService;

    /**
     * Set in onCreateView and released in onDestroyView; the bound view fields are cleared at that
     * point and must not be used afterwards.
     */
    Unbinder unbinder;
    private ChangeAdminPresenter presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so layout_ attributes on its root are not
        // applied against a container; ButterKnife then binds the fields and the @OnClick handler
        // to this view.
        View view = inflater.inflate(R.layout.fragment_setting, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter exists only after this runs, so onLazyInitView and onActivityResult depend
        // on the view having been created first.
        presenter = new ChangeAdminPresenter(this, getContext());
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        presenter.changeAdmin();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Rows are told apart by view id; ll_prince_bind and ll_language have no bound field and
     * appear here only as click targets.
     */
    @OnClick({R.id.ll_user_info, R.id.ll_my_family, R.id.ll_room_manger, R.id.ll_user_guide, R.id.ll_about, R.id.ll_feedback, R.id.ll_remote_service, R.id.ll_prince_bind, R.id.ll_language})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_user_info:
                // Request code 1 is what onActivityResult checks to refresh the user after an
                // edit.
                startActivityForResult(new Intent(getActivity(), UserInfoActivity.class), 1);
                break;
            case R.id.ll_my_family:
                // navigateToBindingIfNeeded returns true once it has opened BindingActivity, so
                // the family screen opens only when the family list is not empty.
                if (!navigateToBindingIfNeeded()) {
                    startActivity(new Intent(getActivity(), FamilyMembersActivity.class));
                }
                break;
            case R.id.ll_room_manger:
                if (!navigateToBindingIfNeeded()) {
                    startActivity(new Intent(getActivity(), SmartHomeRoomManageActivity.class));
                }
                break;
            case R.id.ll_user_guide:
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("title", getString(R.string.setting_user_guide));
                // The guide page address comes from LocaleUtils and is passed as an extra together
                // with the title.
                intent.putExtra("url", LocaleUtils.getWebGuideUrl());
                startActivity(intent);
                break;
            case R.id.ll_about:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.ll_feedback:
                // Below M the check is skipped. When a permission is missing, the request is made
                // and the click returns. Nothing in this fragment opens feedback afterwards, as
                // onActivityResult has no branch for request code 4.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && new PermissionChecker(getActivity()).lacksAnyPermission(storagePermissions)) {
                    requestStoragePermission();
                    return;
                }
                startActivity(new Intent(getActivity(), FeedbackHWActivity.class));

                break;
            case R.id.ll_remote_service:
                requestOverlayPermission();
                break;
            case R.id.ll_prince_bind:
                startActivity(new Intent(getActivity(), PrinceBindActivity.class));
                break;
            case R.id.ll_language:
                startActivity(new Intent(getActivity(),LanguageActivity.class));
                break;
        }
    }

    /**
     * 家庭列表为空时跳转到绑定页面
     *
     * @return true 已跳转到绑定页面, false 未跳转
     */
    private boolean navigateToBindingIfNeeded() {
        if (SessionManager.isFamilyListEmpty()) {
            Intent intent = new Intent(getContext(), BindingActivity.class);
            // BindingActivity receives the host activity's class name under the From key.
            intent.putExtra("From", getActivity().getClass().getName());
            startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Acts only on M and later when overlay drawing is not yet allowed. The positive button opens
     * the system overlay settings for this package with request code 301, and the negative one
     * just closes the dialog. If the permission is already granted, or the device is below M, the
     * call does nothing.
     */
    public void requestOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getContext())) {
            DialogEntity dialogEntity = new DialogEntity();
            dialogEntity.setMessage(getString(R.string.kefu_msg_tips));
            dialogEntity.setPositiveText(getString(R.string.go_auth));
            dialogEntity.setNegativeText(getString(R.string.operate_continue));
            dialogEntity.setTitle(getString(R.string.kefu_title_tips));
            DialogUtils.showEntityDialog(getContext(), dialogEntity, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getContext().getPackageName()));
                    startActivityForResult(intent, 301);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    private void requestStoragePermission() {
        PermissionsActivity.requestPermissions(this, 4, storagePermissions);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (1 == requestCode) {//修改用户信息成功
            if (resultCode == Activity.RESULT_OK) {
                presenter.changeAdmin();
            }
        } else if (requestCode == 301 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getContext())) {
                showToastById(R.string.auth_failed);
            } else {
                showToastById(R.string.auth_success);
            }
        }
    }

    @Override
    public void showUser(EUser user) {
        // A null user shows the not-logged-in text for both name and phone, and the default photo
        // instead of a loaded one.
        if (user == null) {
            tvName.setText(R.string.un_login);
            tvPhone.setText(R.string.un_login);
            civHead.setImageResource(R.mipmap.setting_user_photo);
        } else {
            tvName.setText(user.getNickName());
            // The name comes from a getter, while phone and icon are read as fields; the photo is
            // loaded through ImageLoaderUtils.
            tvPhone.setText(user.mobilePhone);
            ImageLoaderUtils.loadUserPhoto(getContext(), civHead, user.icon);
        }
    }
}
