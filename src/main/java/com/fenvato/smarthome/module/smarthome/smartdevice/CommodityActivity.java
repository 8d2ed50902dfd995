/*
 * Shows a product-detail web page from the "url" extra in a JavaScript-enabled WebView, with the
 * "name" extra as its title. A loading dialog follows the page lifecycle: DetailWebViewClient
 * shows it when a page starts and dismisses it when the page finishes or fails. The back key steps
 * back through web history first and closes the screen once none is left. The title-bar back
 * button closes it directly.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.SafeText;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.common.utils.AppUtils;
import com.fenvato.smarthome.common.utils.CloudHelper;

/**
 * 商城详情页
 *
 */
public class CommodityActivity extends BaseActivity {

    private static final String className = CommodityActivity.class.getCanonicalName();

    private WebView detailWebView;

    private Dialog loadingDialog;

    private TextView titleText;

    private ImageView backButton;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity);
        // Created before the client is attached, so the page callbacks always have a dialog to
        // show or dismiss.
        loadingDialog = CloudHelper.createLoadingDialog(this, getResources().getString(R.string.loading));
        DetailWebViewClient detailWebViewClient = new DetailWebViewClient();
        detailWebView = (WebView) findViewById(R.id.commodity_detail);
        detailWebView.getSettings().setJavaScriptEnabled(true);
        detailWebView.setWebViewClient(detailWebViewClient);

        Intent intent = getIntent();
        // With no intent the screen stays open on an empty WebView, and neither the title nor the
        // back button is set up.
        if (intent == null) {
            Logger.debug(CommodityActivity.class.getName(), "intent is null");
            return;
        }
        // A blank path after sanitising closes the screen before any view is wired or any page
        // loads.
        String url = SafeText.safePath(intent.getStringExtra("url"));
        if (AppUtils.isNullOrBlank(url)) {
            finish();
            return;
        }
        titleText = (TextView) findViewById(R.id.topdefault_centertitle);
        titleText.setText(intent.getStringExtra("name"));
        backButton = (ImageView) findViewById(R.id.topdefault_leftbutton);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        detailWebView.loadUrl(url);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: after following one link, the first back press returns to the first page and
        // the second, with no history left, finishes the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && detailWebView.canGoBack()) {
            detailWebView.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        // Reached for non-back keys and, after finish, for the back key, so the default key
        // handling still runs.
        return super.onKeyDown(keyCode, event);
    }

    private class DetailWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            loadingDialog.dismiss();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            loadingDialog.show();
        }

        /**
         * Returning false lets this WebView load every link itself rather than handing it to
         * another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The dialog is dismissed here as well, so a failed load does not depend on
            // onPageFinished to clear it.
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logger.error(className, "onReceivedError errorCode = " + errorCode);
            loadingDialog.dismiss();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Reject pages whose certificate cannot be verified
            handler.cancel();
        }
    }
}
