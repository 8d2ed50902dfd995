/*
 * Looks up the title bar, container and WebView by id and stores them in the activity's fields;
 * unbind clears them once and rejects any second call.
 */
package com.fenvato.smarthome.module.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.CustomTitleBar;

public class WebActivity_ViewBinding implements Unbinder {
    private WebActivity target;

    @UiThread
    public WebActivity_ViewBinding(WebActivity target, View source) {
        this.target = target;

        target.viewController = Utils.findRequiredViewAsType(source, R.id.view_controller, "field 'viewController'", LinearLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomTitleBar.class);
        // Each lookup fails with an error naming the field if the id is absent or the view has
        // another class.
        target.webView = Utils.findRequiredViewAsType(source, R.id.web_View, "field 'webView'", WebView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        WebActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first so the guard above rejects later calls.
        this.target = null;

        target.viewController = null;
        target.toolbar = null;
        target.webView = null;
    }
}
