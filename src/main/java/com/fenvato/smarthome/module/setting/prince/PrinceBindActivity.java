/*
 * Collects a Wi-Fi name and password plus an app account and password, and opens
 * PrinceBindQrcodeActivity with them packed as JSON for a QR code. The create button starts
 * disabled, and one shared text watcher enables it only while all four fields are non-empty. On
 * click the fields are read again and nested into ordered maps. JsonUtils turns these maps into
 * the string sent as the create_qrcode_data extra.
 */
package com.fenvato.smarthome.module.setting.prince;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.KeyboardHeightFixer;
import com.fenvato.smarthome.common.callback.SimpleTextWatcher;
import com.fenvato.smarthome.common.utils.JsonUtils;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.ViewUtils;
import com.fenvato.smarthome.common.views.ClearEditText;
import com.fenvato.smarthome.common.views.CustomTitleBar;

import java.util.LinkedHashMap;

public class PrinceBindActivity extends BaseActivity {

    @BindView(R.id.title)
    CustomTitleBar title;
    @BindView(R.id.edit_wifi_account)
    ClearEditText edit_wifi_account;
    @BindView(R.id.edit_wifi_password)
    ClearEditText edit_wifi_password;
    @BindView(R.id.edit_app_acount)
    ClearEditText edit_app_acount;
    @BindView(R.id.edit_app_password)
    ClearEditText edit_app_password;
    @BindView(R.id.bt_create_qrcode)
    Button bt_create_qrcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prince_bind);
        KeyboardHeightFixer.attach(this);
        ButterKnife.bind(this);
        setupListeners();
    }

    private void setupListeners() {
        // The watcher fires only on text changes, so the disabled starting state is set here
        // explicitly.
        ViewUtils.setEnabled(bt_create_qrcode, false);
        title.setIvLeftOnClickListener(v -> {
            finish();
        });
        bt_create_qrcode.setOnClickListener(v -> {
            String ssid = edit_wifi_account.getInputText();
            String psw = edit_wifi_password.getInputText();
            String username = edit_app_acount.getInputText();
            String password = edit_app_password.getInputText();
            // LinkedHashMap keeps insertion order, so the serializer gets the keys as company,
            // ssid, psw, data, with username then password nested under data, e.g. ssid "home" and
            // user "u" give ..."ssid":"home",...,"data":{"username":"u",...}.
            LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();
            hashMap.put("company", "smartbay");
            hashMap.put("ssid", ssid);
            hashMap.put("psw", psw);

            LinkedHashMap<String, Object> subHashMap = new LinkedHashMap<>();
            subHashMap.put("username", username);
            subHashMap.put("password", password);
            hashMap.put("data", subHashMap);
            try {
                String json = JsonUtils.toJson(hashMap);
                // the data holds passwords, so it is not logged
                LogUtils.debug(TAG, "create qrcode");
                Intent intent = new Intent(this, PrinceBindQrcodeActivity.class);
                intent.putExtra("create_qrcode_data", json);
                startActivity(intent);
            } catch (Exception e) {
                LogUtils.error(TAG, e.getMessage());
                showToast(getString(R.string.create_qrcode_error));
            }

        });

        // One watcher serves all four fields, and any edit re-checks every field, not just the one
        // that changed.
        SimpleTextWatcher mWatcher = new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateButtonState();
            }
        };
        edit_wifi_account.addTextChangedListener(mWatcher);
        edit_wifi_password.addTextChangedListener(mWatcher);
        edit_app_acount.addTextChangedListener(mWatcher);
        edit_app_password.addTextChangedListener(mWatcher);
    }

    private void updateButtonState() {
        String ssid = edit_wifi_account.getInputText();
        String psw = edit_wifi_password.getInputText();
        String username = edit_app_acount.getInputText();
        String password = edit_app_password.getInputText();
        // TextUtils.isEmpty counts null as empty, so a null input also keeps the button disabled,
        // while text of only spaces counts as filled.
        boolean ssidAvailable = !TextUtils.isEmpty(ssid);
        boolean pswAvailable = !TextUtils.isEmpty(psw);
        boolean usernameAvailable = !TextUtils.isEmpty(username);
        boolean pwdAvailable = !TextUtils.isEmpty(password);
        if (ssidAvailable && pswAvailable && usernameAvailable && pwdAvailable) {
            ViewUtils.setEnabled(bt_create_qrcode, true);
        } else {
            ViewUtils.setEnabled(bt_create_qrcode, false);
        }
    }
}
