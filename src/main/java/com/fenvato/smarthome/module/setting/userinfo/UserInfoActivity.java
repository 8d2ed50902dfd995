/*
 * Shows the signed-in user's profile and hosts its edits. The nickname, avatar and phone number
 * are read from SessionManager when the screen opens, and each row starts the matching screen or
 * flow. Nickname and phone changes come back through onActivityResult under request codes 4 and 5,
 * and only that text is refreshed. A new avatar is picked through PhotoPicker and uploaded, and
 * its URL is saved with the user before the image is shown. resultChanged records a nickname or
 * avatar change so that leaving by the title bar or the back key returns RESULT_OK; logout asks
 * for confirmation first.
 */
package com.fenvato.smarthome.module.setting.userinfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.manager.UserManager;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.common.exception.AppException;
import com.fenvato.smarthome.common.utils.PhotoPicker;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.UserUtils;
import com.fenvato.smarthome.common.utils.DismissClickListener;
import com.fenvato.smarthome.common.utils.ImageLoaderUtils;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.AccountUtils;
import com.fenvato.smarthome.common.views.CircleImageView;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.common.views.dialog.CustomDialog;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.EFileUploadVo;
import com.fenvato.smarthome.entity.EUser;
import com.fenvato.smarthome.storage.szs.HttpCallback;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = UserInfoActivity.class.getName();

    private CustomTitleBar titleBar;

    private LinearLayout nicknameLayout;

    private TextView nicknameText;

    private LinearLayout modifyPasswordLayout;

    private LinearLayout phoneNumLayout;

    private LinearLayout thirdPartLoginLayout;

    private CircleImageView avatarImage;

    private LinearLayout imgSetLayout;

    private TextView accountText;

    private TextView phoneText;

    private Button logoutButton;

    /**
     * Rebuilt each time the logout dialog is shown.
     */
    private CustomDialog.AlertDialogBuilder logoutDialog;

    private Intent resultIntent;

    /**
     * Created in onCreate with this activity, and handed every activity result, so it must exist
     * before any result arrives.
     */
    private PhotoPicker imagePicker;

    /**
     * Set by a successful nickname edit or avatar update and read on leaving to decide on
     * RESULT_OK; phone changes and password changes do not set it.
     */
    private boolean resultChanged;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_user_info);
        resultIntent = new Intent();
        imagePicker = new PhotoPicker(this);
        initViews();
        // Runs after initViews because it writes into the text and image views found there.
        refreshUserInfo();
    }

    private void refreshUserInfo(){
        // All three values come from SessionManager's current user when the screen is built; later
        // changes reach the views only through onActivityResult or the avatar callback.
        nicknameText.setText(SessionManager.getCurrentUser().getNickName());
        phoneText.setText(SessionManager.getCurrentUser().mobilePhone);
        ImageLoaderUtils.loadUserPhoto(
                ResourceUtils.getContext(),avatarImage,SessionManager.getCurrentUser().icon);
    }

    private void initViews() {
        titleBar = findViewById(R.id.title);
        nicknameLayout = findViewById(R.id.ll_editnickname);
        modifyPasswordLayout = findViewById(R.id.modify_password);
        phoneNumLayout = findViewById(R.id.ll_phoneNum);
        thirdPartLoginLayout = findViewById(R.id.third_part_login);

        nicknameText = findViewById(R.id.tv_nickname);
        accountText = findViewById(R.id.userinfo_account);
        phoneText = findViewById(R.id.userinfo_phoneNum);

        avatarImage = findViewById(R.id.set_img);
        logoutButton = findViewById(R.id.btn_logout);
        imgSetLayout = findViewById(R.id.img_set);

        // Without a change no result is set before finishing.
        titleBar.setIvLeftOnClickListener(v -> {
            if (resultChanged) {
                setResult(RESULT_OK);
            }
            finish();
        });

        nicknameLayout.setOnClickListener(this);
        modifyPasswordLayout.setOnClickListener(this);
        phoneNumLayout.setOnClickListener(this);
        thirdPartLoginLayout.setOnClickListener(this);
        imgSetLayout.setClickable(true);
        imgSetLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker is given every result, whatever its request code, before the checks below.
        imagePicker.onActivityResult(requestCode, resultCode, data);
        // Request code 4: nickname edited
        if (resultCode == RESULT_OK && requestCode == 4) {
            // The nickname text is reloaded from SessionManager rather than read from the returned
            // intent.
            resultChanged = true;
            nicknameText.setText(SessionManager.getCurrentUser().getNickName());
        }
        // Request code 5: bound phone changed
        if (resultCode == RESULT_OK && requestCode == 5) {
            // The phone text is reloaded from SessionManager, and resultChanged keeps its current
            // value.
            phoneText.setText(SessionManager.getCurrentUser().mobilePhone);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_logout:
                showLogoutDialog();
                break;
            case R.id.img_set:
                // The avatar flow runs pick, upload, then user update. The loading indicator shown
                // after a successful pick is dismissed only by whichever callback ends that chain,
                // never by the upload's success callback.
                imagePicker.showPhotoSelect(new PhotoPicker.PhotoCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        showLoading();
                        imagePicker.uploadPhoto(new HttpCallback<DataResult<EFileUploadVo>>() {

                            @Override
                            public void onResponse(DataResult<EFileUploadVo> eFileUploadVoDataResult) {
                                // The new icon is set on the user returned by UserUtils.copyUser,
                                // and only that object is sent to UserManager.updateUser.
                                EUser user = UserUtils.copyUser(SessionManager
                                        .getCurrentUser());
                                // The fileUrl from the upload response becomes the icon value sent
                                // with the update.
                                user.icon = eFileUploadVoDataResult.data.fileUrl;
                                UserManager.getInstance().updateUser(user, new HttpCallback<DataResult<Boolean>>(){

                                    @Override
                                    public void onResponse(DataResult<Boolean> result) {
                                        dismissLoading();
                                        // 头像上传成功
                                        showToast(R.string.set_userinfo_image_success);
                                        resultChanged = true;
                                        SessionManager
                                                .setCurrentUser(SessionManager
                                                        .getCurrentUser());
                                        // The avatar view is filled from the picked bitmap rather
                                        // than reloaded from the uploaded URL.
                                        avatarImage
                                                .setImageBitmap(bitmap);
                                    }

                                    @Override
                                    public void onError(AppException appException) {
                                        dismissLoading();
                                        LogUtils.log(TAG, appException.getMessage());
                                        // An update failure logs the message and shows the same
                                        // failure toast as an upload failure.
                                        showToast(R.string.set_userinfo_image_faild);
                                    }
                                });
                            }

                            @Override
                            public void onError(AppException appException) {
                                LogUtils.log(TAG, appException.getMessage());
                                dismissLoading();
                                showToast(R.string.set_userinfo_image_faild);
                            }
                        });
                    }

                    @Override
                    public void onFailure() {
                        showToast(R.string.chouse_head_img_failed);
                    }
                });
                break;
            case R.id.ll_editnickname:
                Intent intent = new Intent(UserInfoActivity.this,
                        ModifyNickNameActivity.class);
                // The nickname screen receives the current user id and the nickname as currently
                // displayed; its result returns under request code 4.
                intent.putExtra("accountID", SessionManager.getCurrentUserId());
                intent.putExtra("nicknameOld", nicknameText.getText()
                        .toString());
                startActivityForResult(intent, 4);
                break;
            case R.id.ll_phoneNum:
                Intent phoneIntent = new Intent(UserInfoActivity.this,
                        JudgeAcountInfoActivity.class);
                // The account check screen is told it was opened for a phone change and given the
                // current number; request code 5 routes its result back.
                phoneIntent.putExtra("From", "ChangePhone");
                phoneIntent.putExtra("phone", SessionManager.getCurrentUser().mobilePhone);
                startActivityForResult(phoneIntent, 5);
                break;
            case R.id.modify_password:
                Intent it = new Intent(UserInfoActivity.this,
                        ModifyPasswordActivity.class);
                // Started without a result request, so a password change never sets resultChanged.
                startActivity(it);
                break;
            case R.id.third_part_login:
                // Third-party login only shows a message here.
                ToastUtils.getInstance().showToast(R.string.please_expect);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key repeats the title bar behaviour, setting RESULT_OK only after a change and
        // then finishing; this key is not passed to super, while other keys are.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (resultChanged) {
                setResult(RESULT_OK);
            }
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showLogoutDialog() {
        // The confirm button dismisses the dialog before starting logout, so the dialog is gone
        // while the loading indicator is shown.
        logoutDialog = new CustomDialog.AlertDialogBuilder(this, false);
        logoutDialog.setTitle(getString(R.string.waring));
        logoutDialog.setMessage(getString(R.string.confirmout));
        logoutDialog.setPositiveButton(getString(R.string.topRightConfirm),
                (dialog, which) -> {
                    dialog.dismiss();
                    logout();
                });
        logoutDialog.setNegativeButton(getString(R.string.cancel),
                new DismissClickListener());
        logoutDialog.create().show();
    }

    private void logout() {
        showLoading();
        // AccountUtils.onLogout runs after the loading indicator is dismissed on both success and
        // error, so a failed server request does not stop it.
        UserManager.getInstance().logout(new HttpCallback<DataResult<Boolean>>() {
            @Override
            public void onResponse(DataResult<Boolean> result) {
                dismissLoading();
                AccountUtils.getInstance().onLogout(UserInfoActivity.this);
            }

            @Override
            public void onError(AppException appException) {
                LogUtils.log(TAG, appException.getMessage());
                dismissLoading();
                AccountUtils.getInstance().onLogout(UserInfoActivity.this);
            }
        });
    }
}
