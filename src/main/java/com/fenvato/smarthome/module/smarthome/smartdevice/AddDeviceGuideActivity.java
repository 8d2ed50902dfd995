/*
 * Shows a web-based install guide for a smart device inside an SDK-supplied web view and passes
 * results back to the screen that opened it. onCreate reads the launch extras into one of two
 * modes: guide mode (manufacturer and product names) or camera mode (a found-device record).
 * initGuideView then asks the smart-home engine for the matching web view and embeds it, or opens
 * the no-plugins screen when none comes back. The page calls back through appViewInterface to open
 * the camera-add screen or start a ZXing barcode scan. onActivityResult hands scan text to the
 * stored scan callback and forwards any other child result upward by finishing.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.huawei.netopen.common.entity.ScannerResult;
import com.huawei.netopen.common.entity.StorageFile;
import com.huawei.netopen.common.webviewbridge.AppViewInterface;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.service.smarthome.ISmarthomeEngineService;
import com.huawei.netopen.mobile.sdk.view.HwWebView;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.KeyboardHeightFixer;
import com.fenvato.smarthome.common.activity.CommenFragmentActivity;
import com.fenvato.smarthome.common.utils.HashUtils;
import com.fenvato.smarthome.common.utils.JsonUtils;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.ScreenUtils;
import com.fenvato.smarthome.module.smarthome.smartdevice.vo.FindDeviceInfo;
import com.fenvato.smarthome.storage.hw.HwSharedPreferences;
import com.fenvato.zxingscan.ScanActivity;

import java.util.List;

import org.json.JSONObject;

/**
 * 添加智能设备引导页
 */
public class AddDeviceGuideActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Defaults to guide mode and stays true when the launch intent has no IS_GUID extra; in that
     * case guideManufacturer and guideProduct stay null.
     */
    boolean isGuide = true;

    private static final String className = AddDeviceGuideActivity.class.getCanonicalName();

    private Button nextButton;

    private ImageView leftButton;

    private TextView titleText;

    private View guideInfoTop;

    /**
     * Fetched in onCreate before initGuideView runs, because initGuideView needs it to build the
     * web view.
     */
    private ISmarthomeEngineService smarthomeEngine;

    private String guideManufacturer;

    private String guideProduct;

    private String devicePassword;

    private String deviceSn;

    /**
     * Assigned only in camera mode, and openActivity checks it for null, so in guide mode the page
     * cannot open the camera-add screen.
     */
    private FindDeviceInfo newDevice;

    /**
     * Holds the page's scan callback from scan() until the matching onActivityResult; a later scan
     * replaces it.
     */
    private com.huawei.netopen.mobile.sdk.Callback<ScannerResult> scanCallback;

    /**
     * Bridge that the SDK web view calls into; only the three-argument openActivity and scan do
     * anything, and the rest are empty or just return false.
     */
    private AppViewInterface appViewInterface = new AppViewInterface() {

        @Override
        public boolean setActivityTitleBar(String content) {
            return false;
        }

        @Override
        public boolean closeActivityPage() {
            return false;
        }

        @Override
        public boolean hideActivityTitleBar() {
            return false;
        }

        @Override
        public boolean showActivityTitleBar() {
            return false;
        }

        @Override
        public boolean openActivity(AppViewInterface.ActivityTarget target) {
            return false;
        }

        @Override
        public boolean openActivity(String targetClass) {
            return false;
        }

        @Override
        public boolean openActivity(String brand, JSONObject param) {
            // Acts only in camera mode and only for either of two brand strings, compared
            // case-insensitively. The "sn" value from the page's JSON overwrites the record's
            // serial before the record goes to the add screen under request code 0. Returns false
            // in every case.
            if (newDevice != null && ("EZVIZ".equalsIgnoreCase(brand) || "HIKVISION".equalsIgnoreCase(brand))) {
                Intent intent = new Intent(AddDeviceGuideActivity.this, SmartHomeAddDeviceActivity.class);
                newDevice.setSn(JsonUtils.optString(param, "sn"));
                intent.putExtra("newDevice", newDevice);
                startActivityForResult(intent, 0);
            }
            return false;
        }

        @Override
        public boolean openVideoViewer(String url, String title) {
            return false;
        }

        @Override
        public boolean openImageViewer(String index) {
            return false;
        }

        @Override
        public boolean openWebView(WebView webView, String urlStr) {
            return false;
        }

        @Override
        public void chooseFiles(com.huawei.netopen.mobile.sdk.Callback<List<StorageFile>> callback) {

        }

        @Override
        public void scan(com.huawei.netopen.mobile.sdk.Callback<ScannerResult> callback) {
            // Stored before the scanner starts so onActivityResult can reach it when the scanner
            // returns.
            scanCallback = callback;
            // Starts the app's own ScanActivity through ZXing's integrator with a prompt string
            // and beep on; the result comes back in onActivityResult.
            new IntentIntegrator(AddDeviceGuideActivity.this)
                .setOrientationLocked(false)
                .setPrompt(getString(R.string.put_bar_inner))
                .setCameraId(0)
                .setBeepEnabled(true)
                .setOrientationLocked(false)
                .setCaptureActivity(ScanActivity.class).initiateScan();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_guide);
        KeyboardHeightFixer.attach(this);
        smarthomeEngine = HwNetopenMobileSDK.getService(ISmarthomeEngineService.class);
        Intent intent = getIntent();
        // Camera mode needs a newDevice parcel: its password-entry field becomes the page path and
        // its serial becomes the query value.
        if (intent.hasExtra("IS_GUID")) {
            isGuide = intent.getBooleanExtra("IS_GUID", true);
            if (isGuide) {
                guideManufacturer = getIntent().getStringExtra("guideManufacturer");
                guideProduct = getIntent().getStringExtra("guideProduct");
            } else {
                newDevice = intent.getParcelableExtra("newDevice");
                devicePassword = newDevice.getDevicePasswordEntry();
                deviceSn = newDevice.getSn();
            }
        }
        initGuideView(isGuide);
    }

    private void initGuideView(boolean isGuide) {
        guideInfoTop = findViewById(R.id.device_guide_info_top);
        // Pads the title bar's top by the status bar height so it is not drawn under the status
        // bar.
        int statusBarHeight = ScreenUtils.getStatusBarHeight(ResourceUtils.getContext());
        guideInfoTop.setPadding(guideInfoTop.getPaddingLeft(), statusBarHeight,
            guideInfoTop.getPaddingRight(), guideInfoTop.getPaddingBottom());
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.wv_guide);
        nextButton = (Button) findViewById(R.id.nextBtn);

        leftButton = (ImageView) guideInfoTop.findViewById(R.id.topdefault_leftbutton);
        titleText = (TextView) guideInfoTop.findViewById(R.id.topdefault_centertitle);
        // Guide-mode texts; camera mode replaces the title and hides this button further down.
        titleText.setText(R.string.install_introduce);
        nextButton.setText(R.string.installed);
        leftButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        HwWebView webView;
        // The "deviceId" value saved in shared preferences is passed to the engine in both modes.
        String deviceId = HwSharedPreferences.getString("deviceId");
        if (isGuide) {
            webView = (HwWebView) smarthomeEngine.createProductGuideView(this, deviceId, guideManufacturer, guideProduct,
                appViewInterface);
        } else {
            nextButton.setVisibility(View.GONE);
            titleText.setText(R.string.add_camera);

            String url = "file://" + devicePassword + "?sn=" + deviceSn;
            webView = (HwWebView) smarthomeEngine.createUrlWebView(this, deviceId, HashUtils.encode(url),
                appViewInterface);
        }
        // When the engine returns no view, the no-plugins screen opens instead and this one closes
        // with the open-transition animation.
        if (webView != null) {
            LinearLayout.LayoutParams ly = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
            linearLayout.addView(webView, ly);
        } else {
            LogUtils.e(className, "webView is null");
            CommenFragmentActivity.start(this, NoPluginsFragment.class);
            finish();
            overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Moves on to device discovery for the guided manufacturer and product with
            // auto-search on; its result returns under request code 1.
            case R.id.nextBtn:
                Intent intent = new Intent(this, SmartHomeDeviceFindFromGuideActivity.class);
                intent.putExtra("manufacturer", guideManufacturer);
                intent.putExtra("productName", guideProduct);
                intent.putExtra("autoSearchFlag", true);
                startActivityForResult(intent, 1);
                break;
            case R.id.topdefault_leftbutton:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ZXing's parser returns null for results not from its own scan request, which separates
        // scan results from request codes 0 and 1 used elsewhere.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanResult != null){
            // Null contents means the scan was cancelled: only a toast appears and the page's
            // callback is not called.
            if (scanResult.getContents() == null) {
                Toast.makeText(this, R.string.cancel, Toast.LENGTH_SHORT).show();
            } else {
                if (scanCallback != null){
                    ScannerResult result = new ScannerResult();
                    result.setContent(scanResult.getContents());
                    scanCallback.handle(result);
                }
            }
        }else{
            // A non-null result from the add or discovery screen is passed up unchanged as
            // RESULT_OK and this screen closes, so the add flow unwinds; a null result leaves this
            // screen open.
            super.onActivityResult(requestCode, resultCode, data);
            if (data != null) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }
}
