/*
 * Binds the toolbar, container and tips views of SmartDeviceInfoFragment from its inflated layout,
 * and clears those fields again on unbind.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.CustomTitleBar;

public class SmartDeviceInfoFragment_ViewBinding implements Unbinder {
    private SmartDeviceInfoFragment target;

    @UiThread
    public SmartDeviceInfoFragment_ViewBinding(SmartDeviceInfoFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view is not of the requested class, and
        // the error message names the field.
        target.deviceInfoToolbar = Utils.findRequiredViewAsType(source, R.id.device_info_toolbar, "field 'deviceInfoToolbar'", CustomTitleBar.class);
        target.deviceContainer = Utils.findRequiredViewAsType(source, R.id.device_container, "field 'deviceContainer'", LinearLayout.class);
        target.tv_tips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tv_tips'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SmartDeviceInfoFragment target = this.target;
        // A second unbind throws, because the first call has already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.deviceInfoToolbar = null;
        target.deviceContainer = null;
        target.tv_tips = null;
    }
}
