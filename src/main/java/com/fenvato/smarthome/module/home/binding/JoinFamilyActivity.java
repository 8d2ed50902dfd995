/*
 * Screen that joins an existing family passed in the intent. The bind button first joins on the
 * backend through FamilyManager2, then authenticates with the family code. It then stores the
 * family id, re-registers messages and opens the upgrade check, whose result closes this screen
 * with RESULT_OK. The title's right button restores authentication for the current family and
 * closes with result code 10.
 */
package com.fenvato.smarthome.module.home.binding;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.huawei.netopen.mobile.sdk.service.user.pojo.FamilyResigterInfo;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.common.callback.JsonCallback;
import com.fenvato.smarthome.common.exception.AppException;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.EFamily;
import com.fenvato.smarthome.manager.AuthHwFamilyManager;
import com.fenvato.smarthome.manager.FamilyManager2;
import com.fenvato.smarthome.manager.MessageManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.module.upgrade.CheckUpgradeActivity;
import com.fenvato.smarthome.storage.hw.HwSharedPreferences;
import com.fenvato.smarthome.storage.hw.services.HwUserService;
import com.fenvato.smarthome.storage.szs.HttpCallback;

public class JoinFamilyActivity extends BaseActivity {
    String familyName;
    String createUserId;
    /**
     * A non-empty id from the intent is stored directly; an empty one makes fetchFamilyInfo ask
     * the cloud using the family's gateway id.
     */
    String familyId;
    /**
     * Read from the "JoinFamily" parcelable extra; the join, the authentication and the cloud
     * lookup all read fields from it, so it must be present.
     */
    EFamily family;

    @BindView(R.id.title)
    CustomTitleBar title;
    @BindView(R.id.tv_bind_text)
    TextView tvBindText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_famly);
        // bind must run before initData, which uses title and tvBindText.
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        title.setIvLeftOnClickListener(view -> finish());
        title.setTvRightOnClickListener(view -> exitFamily());
        Intent intent = getIntent();
        familyName = intent.getStringExtra("FamilyName");
        createUserId = intent.getStringExtra("createHwUserID");
        familyId = intent.getStringExtra("FamilyID");
        family = intent.getParcelableExtra("JoinFamily");
        tvBindText.setText(getString(R.string.join_family_tips, familyName));
    }

    @OnClick(R.id.button_binding)
    public void onViewClicked() {
        showDefaultLoading();
        FamilyManager2.getInstance().joinFamily(family, new HttpCallback() {
            @Override
            public void onResponse(Object result) {
                handleJoinResult((DataResult<Boolean>) result);
            }

            @Override
            public void onError(AppException ex) {
                LogUtils.error(TAG, ex.getMessage());
                dismissLoading();
                // Business errors get the generic join-failed text; other errors show the
                // exception's own message.
                if (ex.isBussinessError()) {
                    showToastById(R.string.join_family_failed);
                } else {
                    showToast(ex.getErrorMessage());
                }
            }

            // Any backend response moves on to authentication with the family's code, which is the
            // step that marks the join as complete.
            public void handleJoinResult(DataResult<Boolean> result) {
                joinFamilyOnServer(family);
            }
        });
    }

    private void onJoinSuccess() {
        // fetchFamilyInfo may finish later; the loading view is dismissed and the upgrade screen
        // opened without waiting for it.
        fetchFamilyInfo();
        dismissLoading();
        showToastById(R.string.join_family_success);
        Intent intent = new Intent(this, CheckUpgradeActivity.class);
        intent.putExtra("is_from_bind", true);
        // onActivityResult ignores the request code and result, so however the upgrade screen
        // returns, this screen closes with RESULT_OK.
        startActivityForResult(intent, 1901);
    }

    /**
     * 获取家庭注册信息
     */
    private void fetchFamilyInfo() {
        // With no id from the intent, the cloud is asked using the gateway id, and an empty id is
        // stored on error. All three paths unregister, sync and register messages, so messaging
        // follows whatever id was just stored.
        if (TextUtils.isEmpty(familyId)) {
            HwUserService.getFamilyRegisterInfoOnCloud(family.gatewayId, new JsonCallback() {

                @Override
                public void onResponse(Object callbackData) {
                    handleFamilyInfo((FamilyResigterInfo) callbackData);
                }

                @Override
                public void onError(AppException appException) {
                    HwSharedPreferences.setString("familyID", "");
                    LogUtils.error(TAG, "joinfamily get FAMILY_ID failed!");
                    MessageManager.getInstance().unregisterMessage();
                    MessageManager.getInstance().syncMessage();
                    MessageManager.getInstance().registerMessage();
                }

                public void handleFamilyInfo(FamilyResigterInfo data) {
                    HwSharedPreferences.setString("familyID", data.getFamilyId());
                    MessageManager.getInstance().unregisterMessage();
                    MessageManager.getInstance().syncMessage();
                    MessageManager.getInstance().registerMessage();
                }
            });
        } else {
            HwSharedPreferences.setString("familyID", familyId);
            MessageManager.getInstance().unregisterMessage();
            MessageManager.getInstance().syncMessage();
            MessageManager.getInstance().registerMessage();
        }
    }

    private void joinFamilyOnServer(EFamily family) {
        AuthHwFamilyManager.create(family.familyCode, null).startAuth(new AuthHwFamilyManager.AuthSwitchCallback() {
            @Override
            public void onSuccess() {
                // Sets the state flag that CheckFamilyPresenter cleared before its binding
                // authentication.
                BaseApplication.getInstance().setStateFlag(true);
                onJoinSuccess();
            }

            @Override
            public void onFailure(AppException ex) {
                LogUtils.error(TAG, ex.getMessage());
                dismissLoading();
                showToast(ex.getErrorMessage());
            }

            @Override
            public void onSwitchFamily() {
                dismissLoading();
                ToastUtils.getInstance().showToast(R.string.error__1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 恢复当前家庭的认证后关闭页面
     */
    public void exitFamily() {
        // With no current family there is no authentication to restore, so the screen closes at
        // once.
        if (SessionManager.currentFamily == null) {
            finishWithCancel();
            return;
        }
        showLoading("", false);
        AuthHwFamilyManager instance = AuthHwFamilyManager.create(SessionManager.currentFamily.familyCode, null);
        // Success, failure and a switch all close the screen, so leaving never depends on the
        // authentication outcome.
        instance.startAuth(new AuthHwFamilyManager.AuthSwitchCallback() {
            @Override
            public void onSuccess() {
                finishWithCancel();
            }

            @Override
            public void onFailure(AppException ex) {
                LogUtils.error(TAG, ex.getMessage());
                finishWithCancel();
            }

            @Override
            public void onSwitchFamily() {
                finishWithCancel();
            }
        });
    }

    private void finishWithCancel() {
        dismissLoading();
        // Result code 10 separates this exit from the RESULT_OK that follows a completed join.
        setResult(10);
        finish();
    }
}
