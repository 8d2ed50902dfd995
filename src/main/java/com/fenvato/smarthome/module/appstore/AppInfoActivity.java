/*
 * Shows one installable app's details and lets the user install, upgrade or uninstall it on the
 * current gateway. onCreate reads the AppItem from the launching intent, draws its icon, requests
 * the detail text and sets the two action buttons from the item's status through updateButtons.
 * Each action shows a loading state and sends its request from a pool thread. On success it
 * changes the item's status, redraws the buttons and broadcasts the changed item; install and
 * uninstall also update the saved app list. The item, with any status change, is returned as the
 * activity result when the user leaves through the back button or key.
 */
package com.fenvato.smarthome.module.appstore;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.app.pojo.AppDetail;
import com.huawei.netopen.mobile.sdk.service.app.pojo.AppInfo;
import com.huawei.netopen.mobile.sdk.service.app.pojo.InstallAppResult;
import com.huawei.netopen.mobile.sdk.service.app.pojo.UnInstallAppResult;
import com.huawei.netopen.mobile.sdk.service.app.pojo.UpgradeAppResult;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.common.entity.AppItem;
import com.fenvato.smarthome.common.plugin.AppPluginManager;
import com.fenvato.smarthome.common.utils.AppUtils;
import com.fenvato.smarthome.common.utils.FileUtils;
import com.fenvato.smarthome.common.utils.HashUtils;
import com.fenvato.smarthome.common.utils.ImageUtils;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.ScreenUtils;
import com.fenvato.smarthome.common.utils.ThreadPoolManager;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.common.views.LoadingButton;
import com.fenvato.smarthome.common.views.dialog.CustomDialog;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.storage.hw.services.HuaweiService;

import java.util.List;

public class AppInfoActivity extends BaseActivity implements WeakHandler.Callback2 {

    private static final String TAG = AppInfoActivity.class.getCanonicalName();

    private View topBar;
    /**
     * The status held here drives updateButtons and is changed by the action callbacks; the same
     * object goes into the result intent and into every change broadcast.
     */
    private AppItem appItem;

    private TextView titleText;
    private ImageView leftButton;
    private ImageView iconImage;

    private ImageView rightButton;
    private TextView topRightButton;
    private ProgressBar progressBar;
    private TextView bottomButton;
    private TextView centerTitle;

    private TextView companyText;
    private TextView versionText;
    private TextView fileSizeText;
    private TextView descriptionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.debug(TAG, "<onCreate> ...");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_info);
        topBar = this.findViewById(R.id.application_info_top);

        // The top bar's top padding is replaced by the status bar height, while its other three
        // paddings are kept.
        int status = ScreenUtils.getStatusBarHeight(ResourceUtils.getContext());

        topBar.setPadding(topBar.getPaddingLeft(), status, topBar.getPaddingRight(), topBar.getPaddingBottom());
        leftButton = (ImageView) topBar.findViewById(R.id.topdefault_leftbutton);

        rightButton = (ImageView) topBar.findViewById(R.id.topdefault_rightbutton);
        centerTitle = (TextView) topBar.findViewById(R.id.topdefault_centertitle);
        progressBar = (ProgressBar) topBar.findViewById(R.id.top_progressBar);

        companyText = (TextView) findViewById(R.id.appinfo_company);
        versionText = (TextView) findViewById(R.id.appinfo_version);
        fileSizeText = (TextView) findViewById(R.id.appinfo_filesize);
        descriptionText = (TextView) findViewById(R.id.appinfo_bios);
        centerTitle.setText(R.string.applicationInfo);
        rightButton.setVisibility(View.GONE);

        iconImage = (ImageView) findViewById(R.id.item_appinfo_img);
        titleText = (TextView) findViewById(R.id.item_appinfo_titlename);
        bottomButton = (TextView) findViewById(R.id.item_appinfo_right_bottom_btn);

        // The item goes back with RESULT_OK, carrying any status change made
        // here.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("plugin_List_Item", appItem);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's label doubles as its mode: updateButtons sets the update text only
                // for status 4, so that label runs upgradeApp and any other label runs installApp.
                if (bottomButton.getText().toString().equals(getString(R.string.update))) {
                    if (checkNetwork()) {
                        upgradeApp();
                    }
                } else {
                    if (checkNetwork()) {
                        installApp();
                    }
                }
            }
        });

        topRightButton = (TextView) findViewById(R.id.item_appinfo_right_top_btn);
        topRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uninstall needs a confirmation first; the network is checked here before the
                // dialog opens and again when the user confirms.
                if (checkNetwork()) {
                    showConfirmDialog(AppInfoActivity.this, getString(R.string.confirm_goback_login),
                            getString(R.string.dialog_content_msg), getString(R.string.confirm), getString(R.string.cancel));
                }
            }
        });

        // updateButtons, called later in onCreate when an intent is present, sets this button's
        // visibility again from the item's status.
        if (AppUtils.isAdmin()) {
            topRightButton.setVisibility(View.VISIBLE);
        }

        Intent receiveIntent = getIntent();
        if (receiveIntent != null) {
            // The rest of onCreate dereferences appItem, so the launching intent must carry this
            // extra.
            appItem = receiveIntent.getParcelableExtra("plugin_List_Item");
            titleText.setText(appItem.getAppName());
            //显示软件的图标
            Bitmap bitmap = appItem.getIcon();
            if (bitmap != null) {
                iconImage.setImageBitmap(bitmap);
            } else {
                String imageMd5String = appItem.getImageMd5();
                if (!AppUtils.isNullOrBlank(imageMd5String)) {
                    Bitmap bm = ImageUtils.getBitmap(imageMd5String);
                    if (bm == null) {
                        // The cache file name is HashUtils.hash applied to the decimal text of the
                        // MD5 string's hashCode, appended directly to the cache directory path.
                        bm = ImageUtils.loadBitmap(FileUtils.getCacheDir() + HashUtils.hash(String.valueOf(imageMd5String.hashCode())));
                        if (bm != null) {
                            iconImage.setImageBitmap(bm);
                        } else {
                            iconImage.setImageResource(R.mipmap.default_plugincion);
                        }
                    } else {
                        iconImage.setImageBitmap(bm);
                    }
                }
            }

            bottomButton.setText(R.string.appinfo_downloadBtn);
            topRightButton.setText(R.string.appinfo_uninstallBtn);

            // Both buttons start hidden; updateButtons below decides which of them are shown.
            bottomButton.setVisibility(View.GONE);
            topRightButton.setVisibility(View.GONE);

            // The app id from the item keys the detail request as well as every install, uninstall
            // and upgrade call.
            String appId = appItem.getAppId();
            // The detail request answers through a callback and only fills the four detail text
            // views; the button state does not depend on it.
            loadAppDetail(appId);

            Bundle bundles = receiveIntent.getExtras();
            if (bundles.containsKey("from")) {
                if ("AppPayActivity".equals(bundles.getString("from"))) {

                }
            }

            updateButtons();

            // installApp acts only on status 2, so status 1 is moved to 2 first. updateButtons has
            // already hidden both buttons for status 1, and installApp shows the bottom one again
            // with its loading state.
            if (1 == appItem.getStatus()) {
                appItem.setStatus(2);

                if (checkNetwork()) {
                    installApp();
                }
            }
        }

    }

    /**
     * Back is routed through the left button so the result intent is set before the activity
     * finishes. The method returns true for every key, so no key-up event is passed on to the
     * superclass.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && leftButton != null) {
            leftButton.performClick();
        }
        return true;
    }

    /**
     * Maps the item's status to the two buttons: 2 shows only the bottom button, labelled for
     * download; 3 shows only the top-right uninstall button; 4 shows both, with the bottom one
     * labelled update; 1 or any other value hides both.
     */
    public void updateButtons() {
        int buttonStatus = appItem.getStatus();
        if (1 == buttonStatus) {
            topRightButton.setVisibility(View.GONE);
            bottomButton.setVisibility(View.GONE);
        } else if (2 == buttonStatus) {
            topRightButton.setVisibility(View.GONE);
            bottomButton.setVisibility(View.VISIBLE);
            bottomButton.setText(R.string.appinfo_downloadBtn);
        } else if (3 == buttonStatus) {
            topRightButton.setVisibility(View.VISIBLE);
            bottomButton.setVisibility(View.GONE);
        } else if (4 == buttonStatus) {
            topRightButton.setVisibility(View.VISIBLE);
            bottomButton.setVisibility(View.VISIBLE);
            bottomButton.setText(R.string.update);
        } else {
            topRightButton.setVisibility(View.GONE);
            bottomButton.setVisibility(View.GONE);
        }
    }

    /**
     * The positive button dismisses the dialog and, if the network check passes, starts
     * uninstallApp; the negative button only dismisses it. Touches outside the dialog do not close
     * it.
     */
    public void showConfirmDialog(Context context, String title, String message, String okButtonString, String cancelButtonString) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context, false);
        builder.setMessage(message);
        builder.setTitle(title);

        builder.setPositiveButton(okButtonString, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int paramInt) {
                dialog.dismiss();
                if (checkNetwork()) {
                    uninstallApp();
                }
            }
        });

        builder.setNegativeButton(cancelButtonString, new DismissClickListener());
        CustomDialog customDialog = builder.create();
        customDialog.setCanceledOnTouchOutside(false);
        customDialog.show();
    }

    /**
     * As a static nested class, it holds no reference to the activity.
     */
    private static class DismissClickListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int paramInt) {
            dialog.dismiss();
        }
    }

    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * On failure the network check runs and the error is logged, leaving the detail fields
     * unchanged; a null result shows a load-failure toast instead of filling them.
     */
    private void loadAppDetail(String appId) {
        HuaweiService.appService.queryAppDetail(appId, new Callback<AppDetail>() {

            @Override
            public void exception(ActionException exception) {
                checkNetwork();
                LogUtils.error(TAG, "<getAppDetail> exception:" + exception.getErrorMessage());

            }

            @Override
            public void handle(AppDetail result) {
                onDetailResult(result);
            }

            private void onDetailResult(AppDetail result) {
                if (result == null) {
                    LogUtils.debug(TAG, "<getAppDetail> app detail is null !");
                    ToastUtils.getInstance().showToast(R.string.getdatafailed);
                } else {
                    versionText.setText(result.getVersion());
                    companyText.setText(result.getDeveloper());
                    // The int file size is turned into a string because formatSize takes a string.
                    fileSizeText.setText(AppUtils.formatSize(Integer.toString(result.getFileSize())));
                    descriptionText.setText(result.getDetail());
                    LogUtils.debug(TAG, "<getAppDetail> get app detail succeed .");
                }
            }
        });
    }

    /**
     * send a broadcast to notify that the plugin has changed.
     */
    private void sendPluginChangeBroadcast() {
        // Called only after a successful install, uninstall or upgrade. Receivers get the current
        // appItem, already carrying its new status, under the same action and type extra each
        // time.
        Intent intent = new Intent();
        intent.putExtra("plugin_List_Item", appItem);
        intent.putExtra("type", 353);
        intent.setAction("android.intent.action.PLUGIN_CHANGE");
        sendBroadcast(intent);
    }

    /**
     * Does nothing unless the item's status is 2. The bottom button must be a LoadingButton in the
     * layout for the casts here to succeed, and it shows its loading state until either callback
     * path hides it.
     */
    public void installApp() {
        if (2 == appItem.getStatus()) {
            bottomButton.setVisibility(View.VISIBLE);
            ((LoadingButton) bottomButton).showLoading();
            ThreadPoolManager.execute(new Runnable() {
                @Override
                public void run() {
                    // The gateway id is read when the task runs on the pool thread, not when
                    // installApp is called.
                    String devId = SessionManager.currentGatewayId;
                    String appId = appItem.getAppId();

                    HuaweiService.appService.installApp(appId, devId, new Callback<InstallAppResult>() {
                        @Override
                        public void exception(ActionException exception) {
                            LogUtils.error(TAG, "<installPluginResult> exception: " + exception.getErrorMessage());
                            ToastUtils.getInstance().showToast(getString(R.string.appinfo_installfail) + ":" + exception.getErrorMessage());
                            ((LoadingButton) bottomButton).hideLoading();
                        }

                        @Override
                        public void handle(InstallAppResult result) {
                            onInstallResult(result);
                        }

                        private void onInstallResult(InstallAppResult result) {
                            // A null result and an unsuccessful one both end with the
                            // install-failure toast; the loading state is hidden in every case
                            // below.
                            if (result == null) {
                                LogUtils.debug(TAG, "<installPluginResult> install app result is null !");
                                ToastUtils.getInstance().showToast(R.string.appinfo_installfail);
                            } else {
                                if (result.isSuccess()) {
                                    // Status 3 makes updateButtons show only the uninstall button.
                                    appItem.setStatus(3);
                                    updateButtons();
                                    LogUtils.debug(TAG, "<installPluginResult> install app succeed .");
                                    ToastUtils.getInstance().showToast(R.string.appinfo_installsuccess);

                                    // The stored AppInfo is marked bought and installed, then
                                    // merged into a freshly loaded copy of the saved app list with
                                    // replaceApp's third argument 0, and the whole list is written
                                    // back.
                                    appItem.getAppInfo().setBuyStatus(true);
                                    appItem.getAppInfo().setInstallStatus(true);
                                    List<AppInfo> list = AppPluginManager.getInstance().loadAppList();

                                    AppPluginManager.getInstance().replaceApp(list, appItem.getAppInfo(), 0);
                                    AppPluginManager.getInstance().saveAppList(list);

                                    sendPluginChangeBroadcast();
                                } else {
                                    LogUtils.debug(TAG, "<installPluginResult> install app result is null !");
                                    ToastUtils.getInstance().showToast(R.string.appinfo_installfail);
                                }
                            }

                            ((LoadingButton) bottomButton).hideLoading();
                        }
                    });
                }
            });
        }
    }

    /**
     * Unlike installApp, this method has no status check; its one caller in this class is the
     * confirm dialog. The top-right button shows its loading state until either callback path
     * hides it.
     */
    public void uninstallApp() {
        LogUtils.info(TAG, "<unInstallPlugin> unInstall app start ...");
        ((LoadingButton) topRightButton).showLoading();
        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                String devId = SessionManager.currentGatewayId;
                String appId = appItem.getAppId();

                HuaweiService.appService.unInstallApp(appId, devId, new Callback<UnInstallAppResult>() {
                    @Override
                    public void exception(ActionException exception) {
                        LogUtils.error(TAG, "<unInstallPlugin> exception: " + exception.getErrorMessage());
                        ToastUtils.getInstance().showToast(R.string.appinfo_uninstallfail);
                        ((LoadingButton) topRightButton).hideLoading();
                    }

                    @Override
                    public void handle(UnInstallAppResult result) {
                        onUnInstallResult(result);
                    }

                    private void onUnInstallResult(UnInstallAppResult result) {
                        if (result == null) {
                            LogUtils.debug(TAG, "<unInstallPlugin> unInstall app result is null !");
                            ToastUtils.getInstance().showToast(R.string.appinfo_uninstallfail);
                        } else {
                            if (result.isSuccess()) {

                                // Status 2 makes updateButtons show the download button again and
                                // hide the uninstall button.
                                appItem.setStatus(2);
                                updateButtons();
                                LogUtils.debug(TAG, "<unInstallPlugin> unInstall app succeed .");
                                ToastUtils.getInstance().showToast(R.string.appinfo_uninstallsuccess);

                                // The flags are cleared and the saved list is updated as in
                                // installApp, but with replaceApp's third argument 1.
                                appItem.getAppInfo().setBuyStatus(false);
                                appItem.getAppInfo().setInstallStatus(false);
                                List<AppInfo> list = AppPluginManager.getInstance().loadAppList();

                                AppPluginManager.getInstance().replaceApp(list, appItem.getAppInfo(),
                                        1);
                                AppPluginManager.getInstance().saveAppList(list);

                                sendPluginChangeBroadcast();

                            } else {
                                LogUtils.debug(TAG, "<unInstallPlugin> unInstall app result is null !");
                                ToastUtils.getInstance().showToast(R.string.appinfo_uninstallfail);
                            }
                        }

                        ((LoadingButton) topRightButton).hideLoading();
                    }
                });
            }
        });
    }

    /**
     * On success, the upgrade sets status 3, redraws the buttons and broadcasts. Unlike install
     * and uninstall, it leaves the saved app list and the AppInfo flags untouched.
     */
    public void upgradeApp() {
        ((LoadingButton) bottomButton).showLoading();
        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                String devId = SessionManager.currentGatewayId;
                String appId = appItem.getAppId();

                HuaweiService.appService.upgradeApp(appId, devId, new Callback<UpgradeAppResult>() {
                    @Override
                    public void exception(ActionException exception) {
                        LogUtils.error(TAG, "<updatePlugin> exception: " + exception.getErrorMessage());
                        ToastUtils.getInstance().showToast(R.string.appinfo_updatefail);
                        ((LoadingButton) bottomButton).hideLoading();
                    }

                    @Override
                    public void handle(UpgradeAppResult result) {
                        onUpgradeResult(result);
                    }


                    private void onUpgradeResult(UpgradeAppResult result) {
                        if (result == null) {
                            LogUtils.debug(TAG, "<updatePlugin> update app result is null !");
                            ToastUtils.getInstance().showToast(R.string.appinfo_updatefail);
                        } else {
                            if (result.isSuccess()) {
                                appItem.setStatus(3);
                                updateButtons();
                                LogUtils.debug(TAG, "<updatePlugin> update app succeed .");
                                ToastUtils.getInstance().showToast(R.string.appinfo_updatesuccess);

                                sendPluginChangeBroadcast();
                            } else {
                                LogUtils.debug(TAG, "<updatePlugin> update app result is null !");
                                ToastUtils.getInstance().showToast(R.string.appinfo_updatefail);
                            }
                        }

                        ((LoadingButton) bottomButton).hideLoading();
                    }
                });
            }
        });
    }
}
