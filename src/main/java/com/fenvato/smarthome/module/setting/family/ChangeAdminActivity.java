/*
 * Screen where the signed-in user hands the admin role to the family member passed in the intent
 * under "USER". onCreate binds the views, fills in that member's name, phone and photo, then wires
 * the back and Save buttons. Save first requires the password field to be non-empty, shows
 * loading, and calls SzsUserService.login with the current user's phone and that text. A login
 * response then calls changeAdmin through FamilyManager2; a successful result posts an
 * EventPoster, shows a toast ("change admin succeeded") and closes the screen. An error at either
 * step dismisses loading and toasts the error message.
 */
package com.fenvato.smarthome.module.setting.family;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.event.EventPoster;
import com.fenvato.smarthome.manager.FamilyManager2;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.common.exception.AppException;
import com.fenvato.smarthome.common.utils.ImageLoaderUtils;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.common.views.CircleImageView;
import com.fenvato.smarthome.common.views.ClearEditText;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.EUser;
import com.fenvato.smarthome.module.login.vo.LoginResultVo;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.services.SzsUserService;

public class ChangeAdminActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    CustomTitleBar toolbar;
    @BindView(R.id.set_img)
    CircleImageView setImg;
    @BindView(R.id.set_familyinfo_name)
    TextView setFamilyinfoName;
    @BindView(R.id.set_familyinfo_phoneNum)
    TextView setFamilyinfoPhoneNum;
    @BindView(R.id.view_horiz_line_bottom)
    View viewHorizLineBottom;
    @BindView(R.id.set_familyinfo_remarkname)
    ClearEditText setFamilyinfoRemarkname;
    @BindView(R.id.layout_remark)
    LinearLayout layoutRemark;
    @BindView(R.id.btn_save)
    Button btnSave;

    /**
     * Member picked in the list, set by loadUser from the intent; changeAdmin reads its id, so the
     * "USER" extra must be present before Save is tapped.
     */
    private EUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_admin);
        // ButterKnife.bind must run before loadUser, which writes into the bound views; otherwise
        // those fields are still null.
        ButterKnife.bind(this);
        loadUser();
        setupListeners();
    }

    private void setupListeners(){
        toolbar.setIvLeftOnClickListener(v -> this.finish());
        btnSave.setOnClickListener(v -> {
            // Validation fails only on an empty field; in that case a toast appears and neither
            // the loading view nor any request starts.
            if (validateRemark()) {
                showDefaultLoading();
                // The admin confirms with the account password, which the backend checks first.
                SzsUserService.login(SessionManager.getCurrentUser().mobilePhone, setFamilyinfoRemarkname.getInputText(),
                        new HttpCallback<DataResult<LoginResultVo>>() {
                    // Any login response moves straight on to changeAdmin, and the loading view
                    // shown above stays up until the change-admin callback ends.
                    @Override
                    public void onResponse(DataResult<LoginResultVo> response) {
                        changeAdmin();
                    }

                    // A login error stops the flow here, so changeAdmin is never called.
                    @Override
                    public void onError(AppException error) {
                        dismissLoading();
                        ToastUtils.getInstance().showToast(error.getErrorMessage());
                    }
                });
            }
        });
    }

    private void changeAdmin() {
                // Sends the current family code, the chosen member's id and the signed-in admin's
                // id; the loading view stays up until onResponse or onError dismisses it.
                FamilyManager2.getInstance().changeAdmin(SessionManager.getCurrentFamilyCode(), user.getUserId(), SessionManager.getCurrentUserId(), new HttpCallback() {
                    @Override
                    public void onResponse(Object response) {
                        // The raw HttpCallback delivers an Object, so it is cast to
                        // DataResult<Boolean> here; any other payload type would throw
                        // ClassCastException.
                        onChangeAdminResult((DataResult<Boolean>) response);
                    }

                    // Plain helper on the anonymous callback, not an override; loading is
                    // dismissed first, whatever the result.
                    public void onChangeAdminResult(DataResult<Boolean> response) {
                        dismissLoading();
                        Log.e("nail", "change admin success");
                        // When the result is not a success, only the loading view goes away: no
                        // toast appears and the screen stays open for another try.
                        if (response.isSuccess()) {
                            EventPoster.post(new EventPoster());
                            ToastUtils.getInstance().showToast("变更管理员成功");
                            ChangeAdminActivity.this.finish();
                        }

                    }

                    @Override
                    public void onError(AppException error) {
                        dismissLoading();
                        ToastUtils.getInstance().showToast(error.getErrorMessage());
                        Log.e("nail", "change admin fail :" + error.getMessage());
                    }
                });
    }

    private boolean validateRemark() {
        // The raw input is checked by length only, so text made only of spaces, e.g. "  " with
        // length 2, counts as filled in.
        String remark = setFamilyinfoRemarkname.getInputText().toString();

        if (remark.length() <= 0) {
            ToastUtils.getInstance().showToast("请填写密码");
            return false;
        }

        return true;
    }

    private void loadUser(){
        // getParcelableExtra returns null when there is no "USER" extra; the views then keep their
        // layout defaults.
        this.user = (EUser) getIntent().getParcelableExtra("USER");
        if (user != null){
            // Each field is set only when non-empty, so a blank nickName, mobilePhone or icon
            // leaves that view as laid out.
            if (!TextUtils.isEmpty(user.nickName)){
                setFamilyinfoName.setText(user.nickName);
            }
            if (!TextUtils.isEmpty(user.mobilePhone)){
                setFamilyinfoPhoneNum.setText(user.mobilePhone);
            }
            if (!TextUtils.isEmpty(user.icon)){
                ImageLoaderUtils.loadUserPhoto(this, setImg, user.icon);
            }
            Log.e("nail", "admin userID :" + user.getUserId());
        }

    }
}
