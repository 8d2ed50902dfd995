/*
 * Connects SmartDeviceWebviewFragment's toolbar and deviceContainer fields to the views with those
 * ids in its layout, and unbind sets them back to null.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.CustomTitleBar;

public class SmartDeviceWebviewFragment_ViewBinding implements Unbinder {
  private SmartDeviceWebviewFragment target;

  @UiThread
  public SmartDeviceWebviewFragment_ViewBinding(SmartDeviceWebviewFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.device_info_toolbar, "field 'toolbar'", CustomTitleBar.class);
    target.deviceContainer = Utils.findRequiredViewAsType(source, R.id.device_container, "field 'deviceContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmartDeviceWebviewFragment target = this.target;
    // A second unbind throws, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.deviceContainer = null;
  }
}
