/*
 * Form for creating a new family or joining an existing one with the gateway's management account.
 * The mode depends on whether a "JoinFamily" parcelable extra is present. initAll reads the
 * extras, sets up the views for that mode, starts location if none is cached, and wires the
 * listeners. The confirm button requires WiFi, saves the credentials in create mode and hands off
 * to FamilyBindingPresenter. The presenter reports back through showFamily, onFamilyJoined or
 * refreshFamilyView.
 */
package com.fenvato.smarthome.module.home.binding;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.huawei.netopen.common.util.NetworkUtils;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.views.ClearEditText;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.common.views.dialog.CustomDialog;
import com.fenvato.smarthome.entity.EFamily;
import com.fenvato.smarthome.module.upgrade.CheckUpgradeActivity;
import com.fenvato.smarthome.othersdk.location.BaiduLocationListener;
import com.fenvato.smarthome.othersdk.location.LocationManager;
import com.fenvato.smarthome.storage.hw.HwSharedPreferences;

public class SmartBindingActivity extends BaseActivity implements FamilyBindingPresenter.FamilyBindingView {
    private static final String TAG = SmartBindingActivity.class.getName();
    private ClearEditText bindAccountInput;
    private ClearEditText bindPasswordInput;
    private ClearEditText familyNameInput;
    private Button confirmButton;
    private CheckBox savePasswordCheckBox;
    private CustomTitleBar titleBar;
    private TextView bindInfoText;
    private FamilyBindingPresenter presenter;
    private String familyId;
    private EFamily family;
    /**
     * createMode and joinMode are always opposite once readIntentExtras has run.
     */
    private boolean createMode = false;
    private boolean joinMode = false;
    private String createUserId;
    private String familyName;

    /**
     * Both callbacks do nothing; showFamily reads LocationManager.lastLocation instead of a
     * location passed here.
     */
    private BaiduLocationListener locationCallback = new BaiduLocationListener() {
        @Override
        public void onLocationFailed() {

        }

        @Override
        public void onLocationReceived(BDLocation bdLocation) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_binding);
        presenter = new FamilyBindingPresenter(this, this);
        initAll();
    }

    private void initAll() {
        readIntentExtras();
        initViews();
        registerLocationCallback();
        bindListeners();
    }

    private void registerLocationCallback() {
        // Location is started only when none is cached, but onDestroy removes the listener and
        // stops location in every case.
        if (LocationManager.lastLocation == null) {
            BaseApplication.sdkHelper.addListener(locationCallback);
            BaseApplication.sdkHelper.startLocation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApplication.sdkHelper.removeListener(locationCallback);
        BaseApplication.sdkHelper.stopLocation();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        intent.getStringExtra("OperateType");
        familyName = intent.getStringExtra("FamilyName");
        createUserId = intent.getStringExtra("createHwUserID");
        familyId = intent.getStringExtra("FamilyID");
        family = intent.getParcelableExtra("JoinFamily");
        // Join mode needs only the family parcel; without it the screen is in create mode even if
        // the other extras are missing.
        joinMode = family != null;
        createMode = !joinMode;
    }

    private void initViews() {
        titleBar = (CustomTitleBar) findViewById(R.id.title);
        confirmButton = (Button) findViewById(R.id.btn_ont_banding);
        savePasswordCheckBox = (CheckBox) findViewById(R.id.dialog_checkBox);
        bindInfoText = (TextView) findViewById(R.id.create_family_binding_info);
        findViewById(R.id.keep_pass).setOnClickListener(view -> {
            savePasswordCheckBox.setChecked(!savePasswordCheckBox.isChecked());
        });
        familyNameInput = (ClearEditText) findViewById(R.id.etwc_family_name);
        familyNameInput.setHint(R.string.please_input_familyname);
        // Create mode shows the name as editable, pre-filled, with the cursor at the end. Join
        // mode shows the family's name read-only in the assist colour.
        if (createMode) {
            titleBar.setTitle(R.string.create_family);
            confirmButton.setText(R.string.btn_create_family);
            findViewById(R.id.vi_family_name).setVisibility(View.VISIBLE);
            bindInfoText.setText(R.string.create_family_head_tip);
            familyNameInput.setText(familyName);
            familyNameInput.setSelection(familyNameInput.getInputText().length());
        } else if (joinMode) {
            titleBar.setTitle(R.string.join_family);
            confirmButton.setText(R.string.btn_join_family);
            findViewById(R.id.vi_family_name).setVisibility(View.VISIBLE);
            familyNameInput.setText(familyName);
            familyNameInput.setEnabled(false);
            familyNameInput.setTextColor(getResources().getColor(R.color.textview_content_assist));
            bindInfoText.setText(R.string.my_family_exist_family);
        }
        setupTipDialog((ImageView) findViewById(R.id.iv_account_tip));
        setupTipDialog((ImageView) findViewById(R.id.iv_usb_tip));
        bindAccountInput = (ClearEditText) findViewById(R.id.etwc_bind_account);
        bindAccountInput.setHint(R.string.check_ont_username_null);
        bindAccountInput.setVisibility(View.VISIBLE);
        findViewById(R.id.ll_bind_account).setVisibility(View.VISIBLE);
        bindPasswordInput = (ClearEditText) findViewById(R.id.etwc_bind_psd);
        bindPasswordInput.setHint(R.string.please_input_ont_manage_password);
        ResourceUtils.disableCopyPaste(bindPasswordInput);
        findViewById(R.id.ll_bind_account).setVisibility(View.VISIBLE);
        bindAccountInput.setVisibility(View.VISIBLE);
        // The save flag is stored as text (bindListeners writes "" + boolean); the account and
        // password are pre-filled only when it reads "true".
        savePasswordCheckBox.setChecked("true".equals(HwSharedPreferences.getString("ont_password_save")));
        if (savePasswordCheckBox.isChecked()) {
            bindAccountInput.setText(HwSharedPreferences.getString("ont_account"));
            bindPasswordInput.setText(HwSharedPreferences.getString("ont_password"));
        }

    }

    private void bindListeners() {

        titleBar.setIvLeftOnClickListener(view -> finish());

        titleBar.setTvRightOnClickListener(view -> {
            presenter.refreshFamily();
        });

        confirmButton.setOnClickListener(view -> {
            // Any network state other than 1 stops here with the connect-WiFi tip before any input
            // is read.
            if (NetworkUtils.getNetworkState(this) != 1) {
                showToastById(R.string.conect_wifi_tryagin_tip);
                return;
            }
            String bindAccount = bindAccountInput.getInputText();
            String bindPassword = bindPasswordInput.getInputText();
            String familyName = familyNameInput.getInputText();
            if (createMode) {
                // Create mode always stores the account, stores the password only when the box is
                // checked (otherwise an empty string), and stores the flag as text. Join mode
                // saves nothing and passes the family with an empty second argument.
                HwSharedPreferences.getAppSP().edit().putString("ont_account", bindAccount)
                        .putString("ont_password", savePasswordCheckBox.isChecked() ? bindPassword : "")
                        .putString("ont_password_save", "" + savePasswordCheckBox.isChecked())
                        .apply();
                presenter.createFamily(createUserId, familyId, familyName, bindAccount, bindPassword);
            } else {
                presenter.joinFamily(family, "");
            }
        });

    }

    private void setupTipDialog(ImageView tipView) {
        LayoutInflater dialogInflater = LayoutInflater.from(this);
        View tipContent = dialogInflater.inflate(R.layout.dialog_toget_password, null);
        // The password help layout is inflated first and replaced by the username help layout for
        // the account icon. Each icon gets its own dialog, opened by the icon and closed by the
        // dialog's positive button.
        if (R.id.iv_account_tip == tipView.getId()) {
            tipContent = dialogInflater.inflate(R.layout.dialog_toget_username, null);
        }
        CustomDialog tipDialog = new CustomDialog(this, R.style.appBasicDialog);
        tipDialog.addContentView(tipContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tipView.setOnClickListener(new TipDialogClickListener(tipDialog, true));
        tipContent.findViewById(R.id.positive_btn).setOnClickListener(new TipDialogClickListener(tipDialog, false));
    }

    @Override
    public void showFamily(EFamily family) {
        // The address is updated only when a location is cached; the upgrade check opens either
        // way.
        if (LocationManager.lastLocation != null) {
            presenter.updateFamilyAddress(family, LocationManager.lastLocation);
        }
        Intent intent = new Intent(this, CheckUpgradeActivity.class);
        intent.putExtra("is_from_bind", true);
        startActivityForResult(intent, 1901);
    }

    @Override
    public void onFamilyJoined(EFamily family) {
        Intent intent = new Intent(this, CheckUpgradeActivity.class);
        intent.putExtra("is_from_bind", true);
        // The same request code as showFamily; onActivityResult closes this screen with RESULT_OK
        // regardless of what returns.
        startActivityForResult(intent, 1901);

    }

    @Override
    public void refreshFamilyView() {
        dismissLoading();
        // Uses the same result code 10 that JoinFamilyActivity uses when it exits without joining.
        setResult(10);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code and result ends this screen with RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 控制提示框显示的帮助类
     */
    protected static class TipDialogClickListener implements View.OnClickListener {
        CustomDialog dialog;
        /**
         * True makes a click show the dialog and false makes it dismiss it; with a null dialog a
         * click does nothing.
         */
        boolean showOnClick = false;

        public TipDialogClickListener(CustomDialog dialog, boolean showOnClick) {
            this.dialog = dialog;
            this.showOnClick = showOnClick;
        }

        @Override
        public void onClick(View v) {
            if (dialog != null) {
                if (!showOnClick) {
                    dialog.dismiss();
                } else {
                    dialog.show();
                }
            }
        }
    }

}
