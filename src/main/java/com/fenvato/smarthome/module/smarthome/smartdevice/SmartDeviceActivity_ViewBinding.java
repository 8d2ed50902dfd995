/*
 * Finds the activity's required FrameLayout by id and assigns it to the field; unbind clears the
 * target first, so a second unbind throws IllegalStateException.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;

public class SmartDeviceActivity_ViewBinding implements Unbinder {
  private SmartDeviceActivity target;

  @UiThread
  public SmartDeviceActivity_ViewBinding(SmartDeviceActivity target, View source) {
    this.target = target;

    // Fails when the layout has no view with fl_device_info or that view is not a FrameLayout.
    target.flDeviceInfo = Utils.findRequiredViewAsType(source, R.id.fl_device_info, "field 'flDeviceInfo'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmartDeviceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flDeviceInfo = null;
  }
}
