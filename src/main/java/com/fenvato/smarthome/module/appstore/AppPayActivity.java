/*
 * Shows one app's purchase page from the AppItem passed in the launch intent. onCreate fills in
 * the name and icon, then asks HuaweiService.appService for the app's detail, and the callback
 * fills in version, developer, size and description. The buy button sends the item, marked with
 * status 1, to AppInfoActivity with request code 1. onActivityResult either forwards a returned
 * item as a PLUGIN_ITEM_UPDATE broadcast and as this page's result and then finishes, or, for
 * request code 2 without data, opens the info page again and stays open.
 */
package com.fenvato.smarthome.module.appstore;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvato.smarthome.common.utils.HashUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.app.pojo.AppDetail;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.common.entity.AppItem;
import com.fenvato.smarthome.common.utils.AppUtils;
import com.fenvato.smarthome.common.utils.ImageUtils;
import com.fenvato.smarthome.common.utils.FileUtils;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.ScreenUtils;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.storage.hw.services.HuaweiService;

/**
 * 购买应用页面
 */
public class AppPayActivity extends BaseActivity {
    private static final String TAG = AppPayActivity.class.getName();

    private LinearLayout bottomWindow;
    private TextView descText;
    private TextView titleText;
    private ImageView iconImage;
    private TextView nameText;
    private TextView fileSizeText;
    private TextView developerText;
    private TextView versionText;
    private TextView buyButton;
    private ProgressBar progressBar;
    private View topBar;
    private AppItem appItem;
    private ImageView backButton;
    private String source = "";

    private boolean paying = false;

    /**
     * The query is asynchronous, so the view fields must already be bound, as they are in
     * onCreate, where this is called after every findViewById. A failed query is only logged,
     * while a null detail shows the data failure toast.
     */
    private void loadAppDetail(String appid) {
        HuaweiService.appService.queryAppDetail(appid, new Callback() {
            @Override
            public void handle(Object result) {
                showDetail((AppDetail) result);
            }

            @Override
            public void exception(ActionException e) {
                LogUtils.error(TAG, "<getAppDetail> exception:" + e.getErrorMessage());
            }

            private void showDetail(AppDetail result) {
                if (result == null) {
                    LogUtils.info(TAG, "<getAppDetail> app detail is null !");
                    ToastUtils.getInstance().showToast(R.string.getdatafailed);
                } else {
                    versionText.setText(result.getVersion());
                    developerText.setText(result.getDeveloper());
                    // The integer size is turned into a string and passed to AppUtils.formatSize
                    // for display.
                    fileSizeText.setText(AppUtils.formatSize(Integer.toString(result.getFileSize())));
                    descText.setText(result.getDetail());
                    LogUtils.info(TAG, "<getAppDetail> get app detail succeed .");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.info(TAG, "<onActivityResult> --" + requestCode + "--" + resultCode);
        // Any returned data, whatever the request code, is broadcast with its item and passed back
        // as this page's result with code 1, so the market page's request code 3 handler can
        // update the row.
        if (data != null) {
            final AppItem item = data.getParcelableExtra("plugin_List_Item");
            Intent intentData = new Intent();
            intentData.putExtra("plugin_List_Item", item);
            intentData.setAction("com.huawei.entity.PLUGIN_ITEM_UPDATE");
            sendBroadcast(intentData);
            LogUtils.info("sendBroadCast", "send");
            setResult(1, data);
        } else if (requestCode == 2) {
            Intent intentData = new Intent(this, AppInfoActivity.class);
            appItem.setStatus(1);
            intentData.putExtra("plugin_List_Item", appItem);
            intentData.putExtra("from", "AppPayActivity");
            startActivityForResult(intentData, 1);
            return;
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.info(TAG, "<onCreate> ...");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_buy);

        topBar = findViewById(R.id.application_info_top);
        // Pads the top bar by the status bar height so its content sits below the status bar.
        int top = ScreenUtils.getStatusBarHeight(ResourceUtils.getContext());
        topBar.setPadding(topBar.getPaddingLeft(), top, topBar.getPaddingRight(), topBar.getPaddingBottom());

        backButton = topBar.findViewById(R.id.topdefault_leftbutton);
        titleText = topBar.findViewById(R.id.topdefault_centertitle);
        progressBar = topBar.findViewById(R.id.top_progressBar);

        iconImage = findViewById(R.id.item_appinfo_img);
        nameText = findViewById(R.id.item_appinfo_titlename);
        bottomWindow = findViewById(R.id.pop_bottom_window);
        descText = findViewById(R.id.appinfo_bios);
        fileSizeText = findViewById(R.id.appinfo_filesize);
        versionText = findViewById(R.id.appinfo_version);
        developerText = findViewById(R.id.appinfo_company);
        titleText.setText(R.string.applicationInfo);
        buyButton = findViewById(R.id.epay_buyingPay);
        
        Intent intent = this.getIntent();
        if (intent != null) {
            appItem = intent.getParcelableExtra("plugin_List_Item");
            nameText.setText(appItem.getAppName());

            // Icon lookup order: the item's own bitmap, then ImageUtils.getBitmap by image id,
            // then the cache file named by the MD5 of the id's hash code, then the default plugin
            // icon; a blank image id leaves the layout's image unchanged.
            Bitmap bitmap = appItem.getIcon();
            if (bitmap != null) {
                iconImage.setImageBitmap(bitmap);
            } else {
                String imageMd5 = appItem.getImageMd5();
                if (!AppUtils.isNullOrBlank(imageMd5)) {
                    bitmap = ImageUtils.getBitmap(imageMd5);
                    if (bitmap != null) {
                        iconImage.setImageBitmap(bitmap);
                    } else {
                        bitmap = ImageUtils.loadBitmap(FileUtils.getCacheDir() + HashUtils.hash(String.valueOf(imageMd5.hashCode())));
                        if (bitmap != null) {
                            iconImage.setImageBitmap(bitmap);
                        } else {
                            iconImage.setImageResource(R.mipmap.default_plugincion);
                        }
                    }
                }
            }

            // Requested after the header is filled in; the callback writes into the views bound
            // above.
            loadAppDetail(appItem.getAppId());

            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!canClick()) {
                        return;
                    }
                    
                    // Marks appItem with status 1 before launching and tags the launch with
                    // from=AppPayActivity; the result comes back through onActivityResult with
                    // request code 1.
                    Intent loadPluginIntent = new Intent(AppPayActivity.this, AppInfoActivity.class);
                    appItem.setStatus(1);
                    loadPluginIntent.putExtra("plugin_List_Item", appItem);
                    loadPluginIntent.putExtra("from", "AppPayActivity");
                    startActivityForResult(loadPluginIntent, 1);
                }
            });
        }
        // Back only closes the page without setting a result, so the market page's
        // onActivityResult sees no data and updates nothing.
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    
}
