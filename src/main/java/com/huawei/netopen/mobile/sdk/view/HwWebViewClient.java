package com.huawei.netopen.mobile.sdk.view;

import android.webkit.WebViewClient;

/**
 * Web view client of the plugin pages; screens override its page callbacks.
 */
public class HwWebViewClient extends WebViewClient {
}
