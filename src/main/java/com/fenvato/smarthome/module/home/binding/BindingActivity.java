package com.fenvato.smarthome.module.home.binding;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.netopen.common.util.NetworkUtils;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.common.utils.AppUtils;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.entity.EFamily;
import com.fenvato.smarthome.module.login.LoginActivity;

/**
 * Entry to a family for a user: looks for the home gateway on the current Wi-Fi and checks its
 * family. A gateway without a family leads to creating one (SmartBindingActivity), a family the
 * user is not in yet to joining it (JoinFamilyActivity).
 */
public class BindingActivity extends BaseActivity implements CheckFamilyPresenter.CheckFamilyView {
    private static final int REQUEST_BIND = 1;

    private CheckFamilyPresenter presenter;
    private boolean fromLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding);
        fromLogin = getIntent().getBooleanExtra("is_from_login", false);
        presenter = new CheckFamilyPresenter(this, this);

        CustomTitleBar titleBar = (CustomTitleBar) findViewById(R.id.title);
        titleBar.setIvLeftOnClickListener(view -> presenter.exitFamily());
        findViewById(R.id.button_binding).setOnClickListener(view -> {
            // The gateway is searched on the local network, so Wi-Fi is needed.
            if (NetworkUtils.getNetworkState(this) != 1) {
                showToastById(R.string.conect_wifi_tryagin_tip);
                return;
            }
            presenter.startCheck(NetworkUtils.getWifiHost(this));
        });
    }

    @Override
    public void onBackPressed() {
        presenter.exitFamily();
    }

    @Override
    public void onBindReady(EFamily family, String sessionId, String deviceMac) {
        Intent intent;
        if (family != null && !TextUtils.isEmpty(family.familyCode)) {
            intent = new Intent(this, JoinFamilyActivity.class);
            intent.putExtra("JoinFamily", family);
        } else {
            intent = new Intent(this, SmartBindingActivity.class);
        }
        intent.putExtra("FamilyName", family == null ? null : family.name);
        intent.putExtra("createHwUserID", sessionId);
        intent.putExtra("FamilyID", deviceMac);
        startActivityForResult(intent, REQUEST_BIND);
    }

    @Override
    public void onFamilyExited() {
        // Coming from login there is no screen behind this one to return to.
        if (fromLogin) {
            startActivity(new Intent(this, LoginActivity.class));
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_BIND || resultCode != RESULT_OK) {
            return;
        }
        if (fromLogin) {
            AppUtils.goHome(this);
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }
}
