/*
 * Resolves where a webcam replay should come from and hands a playable path or URL to
 * CommonReplayActivity, then finishes itself. onCreate picks one of three sources from the intent
 * extras: a path on local or SD-card storage is played at once; a snapshot file is downloaded
 * through the camera snapshot service, or reused if already on disk; otherwise a cloud replay URL
 * is queried through CloudReplayLoader and delivered to responseCallback. A loading dialog covers
 * the wait. Dismissing it calls cancel(), which runs its cancel listener and finishes the
 * activity, so every dismissLoading call while the dialog shows also closes this screen.
 */
package com.fenvato.smarthome.common.webviewbridge.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.service.smarthome.ICameraSnapshotService;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DownloadFileProgress;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DownloadSnapshotFileParam;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.common.storage.dao.Callback2;
import com.fenvato.smarthome.common.storage.dao.StoragePojo;
import com.fenvato.smarthome.common.storage.entity.StorageVolume;
import com.fenvato.smarthome.common.storage.service.CloudReplayLoader;
import com.fenvato.smarthome.common.storage.service.IStorageService;
import com.fenvato.smarthome.common.utils.CloudHelper;
import com.fenvato.smarthome.common.utils.FileUtils;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.ScreenUtils;
import com.fenvato.smarthome.common.utils.StringUtils2;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.manager.SessionManager;

import java.io.File;
import java.util.List;

public class WebcamReplayActivity extends BaseActivity {
    private static final java.lang.String TAG = WebcamReplayActivity.class.getName();
    private View topBar;
    private TextView titleView;
    private ImageView leftButton;
    private ImageView rightButton;

    /**
     * Starts as the "replayUri" extra and is replaced by the downloaded file path or the cloud
     * view URL once one is resolved.
     */
    private String replayUri =null;
    private String fileName; //视频名称
    private String snapshotId; //快照ID
    private boolean hasFileId; //是否带有fileId
    /**
     * When true, failures end with RESULT_OK and no toast, instead of a toast.
     */
    private boolean fromVideoMsg; //是否为视频消息调用的回看功能
    private Dialog loadingDialog;
    /**
     * Set in onDestroy so a cloud query that answers late is ignored.
     */
    private boolean destroyed;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shown before the layout is set, so the dialog covers the whole resolution step,
        // including the local-path case that dismisses it at once.
        showLoading();

        setContentView(R.layout.activity_webcam_replay);
        Bundle bundle = getIntent().getExtras();
        // With no extras at all, the flags default to false and replayUri to an empty string.
        fromVideoMsg = bundle != null ? bundle.getBoolean("isFromVideoMsg") : false;
        replayUri = bundle != null ? bundle.getString("replayUri") : "";
        hasFileId = !StringUtils2.isBlank(bundle != null ? bundle.getString("fileId") : "");

        //获取可移动sd卡的路径
        String pathSD = "";
        // Takes the first volume that is removable and not emulated; if none matches, pathSD stays
        // empty.
        List<StorageVolume> list = FileUtils.getStorageVolumes(getApplicationContext());
        for (StorageVolume volume : list) {
            if (volume.isRemovable() && !volume.isEmulated()) { //可移动的sd卡
                pathSD = volume.getPath();
                break;
            }
        }

        //本地路径直接播放
        if ((!pathSD.isEmpty() && replayUri.indexOf(pathSD) != -1) || replayUri.indexOf("sdcard") != -1 || replayUri.indexOf("extSdCard") != -1) {
            // Reached when replayUri contains the SD-card path, "sdcard" or "extSdCard". The
            // pathSD emptiness check matters because indexOf("") returns 0, which would treat
            // every URI as local.
            dismissLoading();
            startReplay(replayUri);
            initTopBar();
            return;
        }

        fileName = bundle != null ? bundle.getString("fileName") : "";
        snapshotId = bundle != null ? bundle.getString("snapFileId") : "";
        // Both extras must be present; if either key is missing, getString returns null and the
        // cloud replay path is used instead.
        if (fileName != null && snapshotId != null) {//存在快照，需要下载文件
            String dirPath = FileUtils.getDownloadDir(BaseApplication.getInstance());
            // Drops the last character of the download directory before adding a separator and the
            // name. For example, "/data/dl/" and "clip.mp4" give "/data/dl/clip.mp4".
            String filePath = dirPath.substring(0, dirPath.length() - 1) + File.separator + fileName;

            if (!StringUtils2.isBlank(filePath)) {
                // A file already at the target path is played directly instead of being downloaded
                // again.
                if (!new File(filePath).exists()) {//第一次下载
                    downloadSnapshot(filePath);
                } else {
                    replayUri = filePath;
                    dismissLoading();
                    startReplay(replayUri);
                }
            } else {
                dismissLoading();
                LogUtils.e(TAG, "file path is null");
            }
        } else {//直接播放云回看
            loadCloudReplay();
        }
        // Runs after the download or cloud query has started; the views exist because
        // setContentView ran earlier.
        initTopBar();
    }


    private void initTopBar() {
        topBar = findViewById(R.id.top_webcam_replay);
        int statusBarHeight = ScreenUtils.getStatusBarHeight(this);
        // Only the top padding changes, set to the status-bar height so the bar's content sits
        // below the status bar.
        topBar.setPadding(topBar.getPaddingLeft(), statusBarHeight, topBar.getPaddingRight(), topBar.getPaddingBottom());
        titleView = (TextView) topBar.findViewById(R.id.topdefault_centertitle);
        titleView.setText(R.string.webcam_replay);
        leftButton = (ImageView) topBar.findViewById(R.id.topdefault_leftbutton);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                finish();
            }
        });
        rightButton = (ImageView) topBar.findViewById(R.id.topdefault_rightbutton);
        rightButton.setVisibility(View.GONE);

    }

    /***************************************************************************************************************
     * 下载播放
     **************************************************************************************************************/

    // 下载快照文件到本地，下载完成后通过本地路径播放
    private void downloadSnapshot(final String path) {

        // Downloads the snapshot for the current gateway into path. Progress callbacks act only on
        // the STOPPED status, which plays the file; every other status is ignored.
        ICameraSnapshotService iCameraSnapshotService = HwNetopenMobileSDK.getService(ICameraSnapshotService.class);
        DownloadSnapshotFileParam downloadSnapshotFileParam = new DownloadSnapshotFileParam();
        downloadSnapshotFileParam.setTargetUrl(path);
        downloadSnapshotFileParam.setSnapshotId(snapshotId);

        iCameraSnapshotService.downloadSnapshotFile(SessionManager.currentGatewayId, downloadSnapshotFileParam, new Callback<DownloadFileProgress>() {
            @Override
            public void handle(DownloadFileProgress response) {
                handleProgress(response);
            }

            public void handleProgress(DownloadFileProgress progress) {
                // Intermediate progress reports fall through untouched; the loading dialog stays
                // up until STOPPED or an exception.
                if (progress.getStatus() == DownloadFileProgress.DownloadStatus.STOPPED) {
                    if (!StringUtils2.isBlank(path)) {
                        replayUri = path;
                        startReplay(replayUri);
                    } else {
                        LogUtils.e(TAG, "file path is null");
                    }
                    // startReplay has usually dismissed already, so this call mainly covers the
                    // blank-path branch, where it also finishes the activity.
                    dismissLoading();
                }
            }

            @Override
            public void exception(ActionException exception) {
                // Only the error code is logged; dismissing the dialog then closes the screen
                // without a message to the user.
                LogUtils.e(TAG, "code : " + exception.getErrorCode());
                dismissLoading();
            }
        });
    }

    //获取云回看路径
    private void loadCloudReplay() {
        CloudReplayLoader loader = new CloudReplayLoader();
        // Queries by replayUri against CLOUD_APP storage; the answer arrives asynchronously in
        // responseCallback.
        loader.create(this, IStorageService.StorageType.CLOUD_APP, responseCallback).query(replayUri);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed while the dialog is missing or showing; otherwise default handling
        // applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && (loadingDialog == null || loadingDialog.isShowing())) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /***************************************************************************************************************
     * loading框
     **************************************************************************************************************/

    public void showLoading() {
        // Created once and reused; a later call only re-shows it if it is hidden.
        if (loadingDialog == null) {
            loadingDialog = CloudHelper.createLoadingDialog(this, getString(R.string.loading));
            // Triggered by cancel() in dismissLoading, so hiding the dialog always ends the
            // activity.
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    finish();
                }
            });
            // Back and outside touches do not cancel the dialog; only an explicit cancel() reaches
            // the listener above.
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        } else if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        // A dialog that is absent or already hidden is left alone, so repeated calls do nothing
        // and the activity is finished at most once from here.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
    }

    /***************************************************************************************************************
     * 播放视频
     **************************************************************************************************************/

    // 已经有播放路径下调用播放
    private void startReplay(String replayUrl) {
        // A null or blank URL counts as a failure rather than launching the player.
        if (!StringUtils2.isBlank(replayUrl)) {
            dismissLoading();
            Intent startIntent = new Intent(getApplicationContext(), CommonReplayActivity.class);
            startIntent.putExtra("replayUri", replayUrl);
            startActivity(startIntent);
            // Finishing here removes this screen from the back stack, so leaving the player
            // returns to this activity's caller.
            finish();

        } else {
            showFailure();
        }
    }

    private void showFailure() {
        if (fromVideoMsg) {
            // The result is set before dismissLoading finishes the activity, so the caller
            // receives it.
            setResult(Activity.RESULT_OK, new Intent());
        } else {
            ToastUtils.getInstance().showToast(R.string.video_fail_tip);
        }
        dismissLoading();
    }

    /***************************************************************************************************************
     * 回调
     **************************************************************************************************************/
    private Callback2.Listener<StoragePojo> responseCallback = new Callback2.Listener<StoragePojo>() {
        @Override
        public void onResult(StoragePojo response) {
            // Results that arrive after onDestroy are dropped, so no replay starts and no toast
            // appears for a closed screen.
            if (destroyed) {
                return;
            }
            LogUtils.d(TAG, "onResponse()***************");
            if (response != null) {
                // The response name carries the status: "0" means viewUrl holds the replay URL,
                // "404" means the file is gone, and anything else is a generic failure.
                if ("0".equals(response.getName())) {
                    replayUri = response.getViewUrl();
                    LogUtils.d(TAG, "replayUri = " + replayUri);
                    startReplay(replayUri);
                } else if ("404".equals(response.getName())) {
                    if (fromVideoMsg) {
                        Intent intent = new Intent();
                        setResult(Activity.RESULT_OK, intent);
                    } else {
                        ToastUtils.getInstance().showToast(R.string.video_file_not_exist);
                    }
                    // Like showFailure, but with a not-found message; dismissing also finishes the
                    // activity.
                    dismissLoading();
                } else {
                    showFailure();
                }

            } else {
                showFailure();
            }
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

}
