/*
 * Fills the activity's toolbar and four TextView fields from views found by id in the given root
 * view. Utils throws if any of them is missing or has another type. No listeners are set, so
 * unbind only nulls the fields, and it throws if called twice. The source view must already
 * contain the activity's layout.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.CustomTitleBar;

/**
 * Binds the toolbar and the four information labels from the activity's layout.
 */
public class SmartDeviceInfoDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only while bound; unbind uses its null to detect a second call.
   */
  private SmartDeviceInfoDetailActivity target;

  @UiThread
  public SmartDeviceInfoDetailActivity_ViewBinding(SmartDeviceInfoDetailActivity target, View source) {
    this.target = target;

    // The description string names the field in the exception text when the lookup fails.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomTitleBar.class);
    target.tvDeviceSerialNumber = Utils.findRequiredViewAsType(source, R.id.tv_device_serial_number, "field 'tvDeviceSerialNumber'", TextView.class);
    target.tvDeviceType = Utils.findRequiredViewAsType(source, R.id.tv_device_type, "field 'tvDeviceType'", TextView.class);
    target.tvDeviceDriverVersion = Utils.findRequiredViewAsType(source, R.id.tv_device_driver_version, "field 'tvDeviceDriverVersion'", TextView.class);
    target.tvDeviceManufacture = Utils.findRequiredViewAsType(source, R.id.tv_device_manufacture, "field 'tvDeviceManufacture'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmartDeviceInfoDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvDeviceSerialNumber = null;
    target.tvDeviceType = null;
    target.tvDeviceDriverVersion = null;
    target.tvDeviceManufacture = null;
  }
}
