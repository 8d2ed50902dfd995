/*
 * Lets the user sign in to the gateway locally with a username and password. On creation the view
 * fields are bound, the presenter is built, and saved values are restored before any listener is
 * attached. The login button checks both inputs and hands them to LocalLoginPresenter, whose
 * outcome comes back through onLoginSuccess or onLoginFailed. The remember-password checkbox
 * writes its state straight to HwSharedPreferences.
 */
package com.fenvato.smarthome.module.gatewaylogin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.KeyboardHeightFixer;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.common.views.ClearEditText;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.storage.hw.HwSharedPreferences;

public class LocalLoginActivity extends BaseActivity implements View.OnClickListener, LocalLoginPresenter.LocalLoginView {
    @BindView(R.id.title)
    CustomTitleBar title;
    @BindView(R.id.input_name)
    ClearEditText inputName;
    @BindView(R.id.img_explane_user)
    ImageView imgExplaneUser;
    @BindView(R.id.login_password)
    ClearEditText loginPassword;
    @BindView(R.id.img_explane_pwd)
    ImageView imgExplanePwd;
    @BindView(R.id.cb_local_login)
    CheckBox cbLocalLogin;
    @BindView(R.id.remember_pwd)
    LinearLayout rememberPwd;
    @BindView(R.id.btn_local_login)
    Button btnLocalLogin;
    /**
     * Preference keys used by loadSavedLogin and the checkbox listener. The account name is always
     * read back, but the password only when the remember flag is true.
     */
    private String accountKey = "KEY_LOCAL_ACCOUNT";
    private String pwdKey = "LOCAL_USER_PWD";
    private String rememberKey = "IS_LOCAL_REMMBER";
    private LocalLoginPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_local);
        KeyboardHeightFixer.attach(this);
        //绑定ButterKnife
        ButterKnife.bind(this);
        // Binding has to come first, because loadSavedLogin and initView both dereference the
        // bound views.
        presenter = new LocalLoginPresenter(this, this);
        loadSavedLogin();
        initView();
    }

    /**
     * 加载保存的登录信息
     * 根据已经保存的数据显示在相应的控件中，比如本地的用户名、密码等。
     */
    private void loadSavedLogin() {
        //是否记住了密码
        boolean isRemmberPwd = HwSharedPreferences.getBoolean(rememberKey, false);
        // This runs before initView attaches the change listener, so restoring the checkbox state
        // fires no listener and does not rewrite the flag it just read.
        cbLocalLogin.setChecked(isRemmberPwd);
        inputName.setText(HwSharedPreferences.getString(accountKey));
        if (isRemmberPwd) {
            loginPassword.setText(HwSharedPreferences.getString(pwdKey));
        }
    }

    /**
     * 点击事件
     */
    private void initView() {
        btnLocalLogin.setOnClickListener(this);
        imgExplaneUser.setOnClickListener(this);
        imgExplanePwd.setOnClickListener(this);
        title.setIvLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Every toggle is stored at once, whether or not a login later succeeds.
        cbLocalLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //操作 sp文件
                HwSharedPreferences.setBoolean(rememberKey, isChecked);
            }
        });
    }

    /**
     * 点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_explane_user:
                break;
            case R.id.img_explane_pwd:
                break;
            case R.id.btn_local_login:
                // Both fields must hold 1 to 16 characters. For example, an empty name or a
                // 17-character password shows the matching toast and returns without calling the
                // presenter.
                if (inputName.getText().length() == 0
                        || inputName.getText().length() > 16) {
                    ToastUtils.getInstance().showToast(getString(R.string.illegal_gateway_username));
                    return;
                }
                if (loginPassword.getText().length() == 0
                        || loginPassword.getText().length() > 16) {
                    ToastUtils.getInstance().showToast(getString(R.string.checked_pwd_length));
                    return;
                }
                presenter.login(inputName.getText().toString(), loginPassword.getText().toString());
                break;
        }
    }

    @Override
    public void onLoginSuccess() {
        // Opens the gateway status screen and finishes this one, so Back does not lead to the
        // login form again.
        Intent intent = new Intent(this, NetworkManegeActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onLoginFailed() {
        ToastUtils.getInstance().showToast(getString(R.string.auth_fail));
    }
}
