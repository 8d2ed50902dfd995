/*
 * Edits the current user's nickname. The field is prefilled from the session user, and the input
 * is capped at 16 characters. On save the trimmed text is rejected if empty, and the screen closes
 * without a result if the text equals the "nicknameOld" extra. Otherwise a copy of the session
 * user with the new nickname goes to UserManager.updateUser. The loading indicator is shown before
 * the request and hidden in both callbacks, and success returns RESULT_OK.
 */
package com.fenvato.smarthome.module.setting.userinfo;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.manager.UserManager;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.common.exception.AppException;
import com.fenvato.smarthome.common.utils.MaxLengthInputFilter;
import com.fenvato.smarthome.common.utils.UserUtils;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.views.ClearEditText;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.EUser;
import com.fenvato.smarthome.storage.szs.HttpCallback;

public class ModifyNickNameActivity extends BaseActivity {

    private static final String TAG = ModifyNickNameActivity.class.getName();
    String oldNickname;
    ClearEditText nickNameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_nickname);
        oldNickname = getIntent().getStringExtra("nicknameOld");
        CustomTitleBar customTitleBar = findViewById(R.id.title);
        customTitleBar.setIvLeftOnClickListener(v -> {
            finish();
        });

        nickNameEdit = findViewById(R.id.etw_ontname);
        // MaxLengthInputFilter is given 16 and the nickname_check_length message, and it replaces
        // any filters the view had before.
        nickNameEdit.setFilters(new InputFilter[]{new MaxLengthInputFilter(16, R.string.nickname_check_length)});
        nickNameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        // The prefill comes from the session user, while the unchanged test below uses the
        // "nicknameOld" extra. If that extra is missing, equals is false, so an unchanged name is
        // still sent to the server.
        nickNameEdit.setText(SessionManager.getCurrentUser().nickName);
        // Puts the cursor after the prefilled text so typing appends to the current name.
        nickNameEdit.setSelection(nickNameEdit.getText().length());

        findViewById(R.id.btn_save_ontname).setOnClickListener(view -> {
            EUser eUser = UserUtils.copyUser(SessionManager.getCurrentUser());
            // Trimming turns "  Tom " into "Tom", and a name of only spaces becomes empty, which
            // triggers nickname_null_tips.
            String newNickname = nickNameEdit.getInputText().trim();
            if(TextUtils.isEmpty(newNickname)) {
                showToast(R.string.nickname_null_tips);
            } else if(newNickname.equals(oldNickname)) {
                finish();
            } else {
                showLoading();
                eUser.nickName = newNickname;
                UserManager.getInstance().updateUser(eUser, new HttpCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleSuccess((DataResult) response);
                    }

                    // Any onResponse is handled as success; the Boolean payload in DataResult is
                    // not read before RESULT_OK is set.
                    public void handleSuccess(DataResult<Boolean> response) {
                        hideLoading();
                        showToast(R.string.set_userinfo_success);
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(AppException exception) {
                        hideLoading();
                        LogUtils.debug(TAG, exception.getMessage());
                        // Business errors show the generic set_userinfo_faild text; other failures
                        // show the exception's own error message.
                        if(exception.isBussinessError())
                            showToast(R.string.set_userinfo_faild);
                        else {
                            showToast(exception.getErrorMessage());
                        }
                    }
                });
            }
        });

    }

}
