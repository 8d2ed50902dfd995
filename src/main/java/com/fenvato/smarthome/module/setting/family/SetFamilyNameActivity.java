/*
 * Lets the user rename the current family. The old name arrives as the "familyName" extra, fills
 * the input, and is checked on confirm before FamilyManager2.updateFamily sends it. On success the
 * new name is written into SessionManager.currentFamily and VarargCommand(259) is posted. The
 * activity then finishes with RESULT_OK, so the caller (request code 2) can read the name from the
 * session. On error the activity stays open with the input kept, so the user can retry.
 */
package com.fenvato.smarthome.module.setting.family;

import android.os.Bundle;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.event.VarargCommand;
import com.fenvato.smarthome.manager.FamilyManager2;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.common.exception.AppException;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.RegexUtils;
import com.fenvato.smarthome.common.utils.StringUtils2;
import com.fenvato.smarthome.common.views.ClearEditText;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.module.home.family.vo.UpdateFamilyVo;
import com.fenvato.smarthome.storage.szs.HttpCallback;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置家庭标题
 */

public class SetFamilyNameActivity extends BaseActivity {

    protected static final String TAG = SetFamilyNameActivity.class.getName();
    private CustomTitleBar titleBar;
    private ClearEditText nameEditText;
    private String familyName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_family_name);
        // Must run before initView so the input can be pre-filled with the old name.
        readIntentData();
        initView();
    }

    private void readIntentData() {
        if (getIntent() != null) {
            familyName = getIntent().getStringExtra("familyName");
        }
    }

    private void initView() {
        titleBar = (CustomTitleBar) findViewById(R.id.title);
        nameEditText = (ClearEditText) findViewById(R.id.text_editinfo);
        nameEditText.setHint(R.string.please_input_new_familyname);
        nameEditText.setText(familyName);
        // Puts the cursor after the pre-filled text.
        nameEditText.setSelection(nameEditText.getText().length());

        titleBar.setIvLeftOnClickListener(view -> finish());

        // Checks run in order: empty, width over 20, special characters. The first failure shows
        // its toast and returns, so nothing is sent.
        findViewById(R.id.btn_editinfo).setOnClickListener(view -> {
            final String name = nameEditText.getInputText();
            if (name.isEmpty()) {
                //不能输入为空
                showToastById(R.string.please_input_new_familyname);
                return;
            }
            // The limit applies to StringUtils2.getStringWidth, not String.length(). A measured
            // width of 20 passes and 21 is rejected.
            int length = StringUtils2.getStringWidth(name);
            if (length > 20) {
                //长度不能超过20
                showToastById(R.string.create_family_name_length_tips);
                return;
            } else if (RegexUtils.containsSpecialChars(name)) {
                //不能包含特殊字符
                showToastById(R.string.contains_illegal_characters_tip);
                return;
            }

            submitFamilyName(name);
        });
    }

    /**
     * The request pairs the new name with the current family's gatewayId and familyCode, read from
     * the session at submit time.
     */
    private void submitFamilyName(final String name) {
        showDefaultLoading();//启动弹窗
        UpdateFamilyVo vo = new UpdateFamilyVo();
        vo.name = name;
        vo.gatewayId = SessionManager.currentFamily.gatewayId;
        vo.familyCode = SessionManager.currentFamily.familyCode;
        FamilyManager2.getInstance().updateFamily(vo, new HttpCallback<DataResult<Boolean>>() {
            // The session is updated before the event is posted, so subscribers read the new name.
            // setResult must come before finish for the caller to receive RESULT_OK.
            @Override
            public void onResponse(DataResult<Boolean> result) {
                //更新家庭名称
                SessionManager.currentFamily.name = name;

                // 通知家庭名称已更新
                EventBus.getDefault().post(new VarargCommand(259));

                dismissLoading();
                showToastById(R.string.modification_family_success);
                setResult(RESULT_OK);
                finish();
            }

            // A business error shows the fixed failure text. Other errors append ":" and the
            // exception's message. The activity stays open either way.
            @Override
            public void onError(AppException exception) {
                LogUtils.error(TAG, exception.getMessage());
                dismissLoading();
                if(exception.isBussinessError()){
                    showToastById(R.string.modification_family_fail);
                }else {
                    showToast(getString(R.string.modification_family_fail) + ":" + exception.getErrorMessage() + "");
                }
            }
        });

    }
}
