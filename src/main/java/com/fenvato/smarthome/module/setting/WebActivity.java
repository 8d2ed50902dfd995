/*
 * Shows a web page whose URL and toolbar title come from the starting intent, and lets the page
 * control the activity through a JavaScript bridge. onCreate binds views, configures the WebView
 * in initWebView, then loads the url extra or finishes when it is blank. Bridge calls from the
 * page post message codes to handler, and handleMessage turns them into finishing the activity or
 * hiding and showing the toolbar. Link loads matching certain patterns are handed to other apps
 * through intents instead of the WebView, and the back key walks the page history before leaving.
 */
package com.fenvato.smarthome.module.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.ScreenUtils;
import com.fenvato.smarthome.common.utils.StringUtils2;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.common.views.CustomTitleBar;

import java.util.Locale;

public class WebActivity extends BaseActivity implements WeakHandler.Callback2 {
    @BindView(R.id.toolbar)
    CustomTitleBar toolbar;
    @BindView(R.id.view_controller)
    LinearLayout viewController;
    @BindView(R.id.web_View)
    WebView webView;

    /**
     * Created in initWebView with this activity as its callback, so the codes posted by JsBridge
     * are handled in handleMessage.
     */
    private WeakHandler<WeakHandler.Callback2> handler;
    /**
     * Measured once in initWebView and used only as the top padding applied when the page hides
     * the toolbar.
     */
    private int statusBarHeight;
    String pageTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ButterKnife.bind(this);

        // The toolbar's left icon closes the activity outright, without walking back through the
        // page history.
        toolbar.setIvLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Settings, bridge and clients are installed before any load, so the first page already
        // sees AppJSBridge and the URL override rules.
        initWebView();

        Intent intent = getIntent();
        pageTitle = intent.getStringExtra("title");
        if (!StringUtils2.isBlank(pageTitle))
            toolbar.setTitle(pageTitle);
        String url = intent.getStringExtra("url");
        // A missing or blank url extra shows a toast and finishes at once, so the activity never
        // stays open on an empty page.
        if (!StringUtils2.isBlank(url))
            webView.loadUrl(url);
        else {
            ToastUtils.getInstance().showToast(getString(R.string.empty_address));
            finish();
        }
    }

    @SuppressLint("SetJavaScriptEnabled") public void initWebView() {
        handler = new WeakHandler<>(this);
        statusBarHeight = ScreenUtils.getStatusBarHeight(this);

        WebSettings webSettings = webView.getSettings();
        // JavaScript must be enabled for the page to reach AppJSBridge at all.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        //允许js代码打开新的窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Pages loaded from file URLs are still kept from reading other files or other origins.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);//可以缩放
        webSettings.setBuiltInZoomControls(true);//按钮控制放大放小
        webSettings.setDisplayZoomControls(false);//不显示放大放小按钮
        webSettings.setLoadWithOverviewMode(true);//缩放至屏幕大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//适应屏幕大小

        // Pages reach JsBridge as window.AppJSBridge; only its methods marked @JavascriptInterface
        // are callable from script.
        webView.addJavascriptInterface(new JsBridge(), "AppJSBridge");
        webView.setWebChromeClient(new WebChromeClient());

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.d(TAG, "<shouldOverrideUrlLoading> url : " + url);
                // URLs with this prefix go to whichever app handles them through ACTION_VIEW.
                if (url.startsWith("weixin://wap/pay?")) {
                    //网页检测到有微信支付请求，使用原生应用来接入。
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if (shouldLaunchExternalApp(url)) {
                    Intent intent;
                    try {
                        // URI_INTENT_SCHEME parses intent: style URLs into a full Intent,
                        // including any extras the URL encodes.
                        intent = Intent.parseUri(url,
                                Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // Clearing component and selector, with the BROWSABLE category added,
                        // limits the launch to activities that accept browsable intents rather
                        // than one the URL names.
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtils.d(TAG, "<onPageStarted>");
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtils.d(TAG, "<onPageFinished>");
                super.onPageFinished(view, url);
            }
        });
    }

    /**
     * Its methods run on a WebView background thread rather than the UI thread, so each one only
     * logs and posts a message code for handleMessage to act on.
     */
    public class JsBridge {
        @JavascriptInterface
        public void doAction(String action, String data) {
            // Case and surrounding spaces are ignored, so " EXIT " finishes the activity; data is
            // not read, and other actions only log.
            String act = action.trim().toLowerCase(Locale.US);
            LogUtils.d(TAG, "<doAction> action : " + act);
            if ("exit".equals(act)) {
                handler.sendEmptyMessage(100);
            }
        }

        @JavascriptInterface
        public void showTitleBar() {
            LogUtils.d(TAG, "<showTitleBar>");
            handler.sendEmptyMessage(300);
        }

        @JavascriptInterface
        public void hideTitleBar() {
            LogUtils.d(TAG, "<hideTitleBar>");
            handler.sendEmptyMessage(200);
        }
    }

    /**
     * Any URL containing platformapi/startapp or platformapi/startApp matches; on SDK 24 and up
     * the two parts may also appear apart, so platformapi/x?startapp matches on 24 but not on 23.
     */
    public boolean shouldLaunchExternalApp(final String url) {
        return url.contains("platformapi/startapp") || url.contains("platformapi/startApp")
                || ((Build.VERSION.SDK_INT > 23) && (url.contains("platformapi") && (url.contains
                ("startapp") || url.contains("startApp"))));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history first; only when there is none does the default
        // handling run, which normally finishes the activity.
        if ((webView != null) && (keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();   //后退
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                finish();
                break;
            case 200:
                toolbar.setVisibility(View.GONE);
                // With the toolbar gone, the container's top padding becomes the status bar
                // height, keeping its left, right and bottom padding.
                viewController.setPadding
                        (viewController.getPaddingLeft(),
                                statusBarHeight,
                                viewController.getPaddingRight(),
                                viewController.getPaddingBottom());
                break;
            case 300:
                toolbar.setVisibility(View.VISIBLE);
                // Showing the toolbar resets top padding to 0, undoing code 200.
                viewController.setPadding
                        (viewController.getPaddingLeft(),
                                0,
                                viewController.getPaddingRight(),
                                viewController.getPaddingBottom());
                break;
        }
    }
}
