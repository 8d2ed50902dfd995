/*
 * Shows the app version and, when Beta reports upgrade info, a red dot and an upgrade button whose
 * text and enabled state follow the download task. onCreate binds views and wires clicks. Then
 * refreshUpgradeState replays the current strategy task into downloadListener before registering
 * the listener with Beta. A tap on the button disables it and starts the download, and later
 * callbacks update the button.
 */
package com.fenvato.smarthome.module.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.common.utils.DateUtils;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.ViewUtils;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.download.DownloadTask;

/**
 * Description：关于界面
 */

public class AboutActivity extends BaseActivity {

    @BindView(R.id.title)
    CustomTitleBar title;
    @BindView(R.id.view_red_point)
    ImageView viewRedPoint;
    @BindView(R.id.setting_about_version_tv)
    TextView settingAboutVersionTv;
    @BindView(R.id.bt_upgrage)
    TextView btUpgrage;
    /**
     * Every callback checks isActivityInvalid before touching btUpgrage, since a download can
     * report after the screen is gone; refreshUpgradeState also calls onReceive directly.
     */
    DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onReceive(DownloadTask downloadTask) {
            //如果已经销毁界面不更新界面
            if (isActivityInvalid()) {
                return;
            }
            // Statuses 0, 4 and 5 re-enable the button with the upgrade label. Status 1 enables it
            // with the downloaded text, and 2 disables it with the downloading text. Any other
            // status leaves the button unchanged.
            switch (downloadTask.getStatus()) {
                case 0:
                case 4:
                case 5: {
                    btUpgrage.setEnabled(true);
                    btUpgrage.setText(R.string.version_updrage);
                    break;
                }
                case 1: {
                    // APP已下载完成
                    btUpgrage.setEnabled(true);
                    btUpgrage.setText(R.string.download_successed);
                    break;
                }
                case 2: {
                    btUpgrage.setEnabled(false);
                    btUpgrage.setText(R.string.downloading);
                    break;
                }
                default: {
                    break;
                }
            }
        }

        @Override
        public void onCompleted(DownloadTask downloadTask) {
            LogUtils.e("updrage", "app下载完成");
            // The toast is shown before the invalid check, so it appears even when the screen has
            // been closed.
            ResourceUtils.showToast(R.string.app_updrage_success);
            if (isActivityInvalid()) {
                return;
            }
            btUpgrage.setEnabled(true);
            btUpgrage.setText(R.string.download_successed);
        }

        @Override
        public void onFailed(DownloadTask downloadTask, int i, String s) {
            LogUtils.e("updrage", "errorcode : " + i + ",errormsg :" + s);
            // As in onCompleted, the failure toast comes before the invalid check.
            ResourceUtils.showToast(getString(R.string.app_updrage_failed));
            //如果已经销毁界面不更新界面
            if (isActivityInvalid()) {
                return;
            }
            btUpgrage.setEnabled(true);
            btUpgrage.setText(R.string.version_updrage);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);
        bindClickListeners();
        refreshUpgradeState();
    }

    private void refreshUpgradeState() {
        // Without upgrade info the dot and the button are hidden, and the listener is never
        // registered.
        if (Beta.getUpgradeInfo() == null) {
            ViewUtils.setVisibility(viewRedPoint, View.GONE);
            ViewUtils.setVisibility(btUpgrage, View.GONE);
        } else {
            ViewUtils.setVisibility(viewRedPoint, View.VISIBLE);
            ViewUtils.setVisibility(btUpgrage, View.VISIBLE);
            DownloadTask strategyTask = Beta.getStrategyTask();
            if (strategyTask != null) {
                // Replaying the task's current status first makes the button match a download that
                // was already running or finished before this screen opened.
                downloadListener.onReceive(strategyTask);
            }
            Beta.registerDownloadListener(downloadListener);
        }
        settingAboutVersionTv.setText(DateUtils.getVersionName());
    }

    private void bindClickListeners() {
        title.setIvLeftOnClickListener(view -> finish());
        btUpgrage.setOnClickListener(view -> {
            // Disabling the button at once means a second tap cannot call startDownload again
            // until a status callback re-enables it.
            btUpgrage.setEnabled(false);
            btUpgrage.setText(R.string.downloading);
            showToastById(R.string.app_updrage_begin);
            Beta.startDownload();
        });
    }
}
