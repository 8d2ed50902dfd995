/*
 * Wraps a WebView in the pull-to-refresh container and decides readiness from scroll position. A
 * pull from the top needs scrollY of 0. A pull from the end needs the view scrolled to the bottom
 * of its scaled content.
 */
package com.fenvato.smarthome.common.views.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

/**
 *
 * 下拉刷新WebView
 */
public class PullToRefreshWebView extends PullToRefreshBase {

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {

        return createWebView(context, attrs);
    }


    public PullToRefreshWebView(Context context) {
        this(context, null);
    }


    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public PullToRefreshWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    protected WebView createWebView(Context context, AttributeSet attrs) {
        WebView wv;

        // The layout attributes passed in are not applied to the WebView.
        wv = new WebView(context);

        return wv;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return ((WebView) getRefreshableView()).getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // Content height is scaled to screen pixels and floored. For example, scale 1.5 and
        // content height 1000 give 1500. With a view height of 800, it is ready once scrollY is at
        // least 700.
        final double exactContentHeight = Math.floor(((WebView) getRefreshableView()).getScale() * ((WebView) getRefreshableView()).getContentHeight());
        return ((WebView) getRefreshableView()).getScrollY() >= (exactContentHeight - ((WebView) getRefreshableView()).getHeight());
    }
}
