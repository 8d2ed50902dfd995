/*
 * Implements the web view bridge's AppViewInterface by turning page requests into messages for the
 * Handler given to the constructor, so the host screen decides what each request opens. A video
 * request posts what 8 with url and title in its Bundle, enum targets map to what codes 1, 5, 9,
 * 10, 11, 12 and 13, and the "MYSMARTSCENE" string sends what 7. Every method returning boolean
 * returns false, including those that post a message.
 */
package com.fenvato.smarthome.module.home.main.viewcontract;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.huawei.netopen.common.entity.ScannerResult;
import com.huawei.netopen.common.entity.StorageFile;
import com.huawei.netopen.common.webviewbridge.AppViewInterface;
import com.huawei.netopen.mobile.sdk.Callback;
import com.fenvato.smarthome.common.utils.LogUtils;

import java.util.List;

import org.json.JSONObject;

public class HomeAppViewImpl implements AppViewInterface {
    private Handler handler;

    public HomeAppViewImpl(Handler handler) {
        this.handler = handler;
    }

    @Override
    public boolean showActivityTitleBar() {
        return false;
    }

    @Override
    public boolean hideActivityTitleBar() {
        return false;
    }

    @Override
    public boolean openVideoViewer(String url, String title) {
        LogUtils.b("HomeAppViewImpl", "openVideoViewer url : " + url + ", title : " + title);
        Message message = new Message();
        message.what = 8;
        Bundle data = new Bundle();
        data.putString("url", url);
        data.putString("title", title);
        message.setData(data);
        // sendMessage queues the message, so the handler runs it later on its own looper thread.
        handler.sendMessage(message);
        return false;
    }

    @Override
    public boolean setActivityTitleBar(String s) {
        return false;
    }

    @Override
    public boolean closeActivityPage() {
        return false;
    }

    @Override
    public boolean openImageViewer(String url) {
        return false;
    }

    @Override
    public boolean openWebView(WebView webView, String s) {
        return false;
    }

    @Override
    public boolean openActivity(ActivityTarget activityTarget) {
        LogUtils.b("HomeAppViewImpl", "openActivity target : " + activityTarget.name());
        // Targets not matched below send no message.
        if (activityTarget == ActivityTarget.MY_NETWORK) {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        } else if (activityTarget == ActivityTarget.MY_HOME_DEVICE) {
            handler.obtainMessage(5).sendToTarget();
        } else if (activityTarget == ActivityTarget.MY_HOME_ONLINE_DEVICE) {
            handler.obtainMessage(11).sendToTarget();
        } else if (activityTarget == ActivityTarget.MY_HOME_OFFLINE_DEVICE) {
            handler.obtainMessage(12).sendToTarget();
        } else if (activityTarget == ActivityTarget.APP_STORE) {
            handler.obtainMessage(9).sendToTarget();
        } else if (activityTarget == ActivityTarget.FIND_SMART_DEVICE) {
            handler.obtainMessage(10).sendToTarget();
        } else if (activityTarget == ActivityTarget.SMART_DEVCIE) {
            handler.obtainMessage(13).sendToTarget();
        }
        return false;
    }

    @Override
    public boolean openActivity(String s, JSONObject jsonObject) {
        return false;
    }

    @Override
    public boolean openActivity(String s) {
        LogUtils.b("HomeAppViewImpl", "openActivity s : " + s);
        // The match is exact and case-sensitive; any other string is only logged.
        if ("MYSMARTSCENE".equals(s)) {
            Message message = new Message();
            message.what = 7;
            // handleMessage is called directly, so the handler's logic runs at once on the calling
            // thread instead of through the message queue.
            handler.handleMessage(message);
        }
        return false;
    }

    @Override
    public void chooseFiles(Callback<List<StorageFile>> callback) {

    }

    @Override
    public void scan(Callback<ScannerResult> callback) {

    }
}
