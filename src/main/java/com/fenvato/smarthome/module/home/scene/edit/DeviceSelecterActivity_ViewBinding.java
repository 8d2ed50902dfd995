/*
 * Attaches DeviceSelecterActivity's title bar and device list from a root view, and clears both
 * references on unbind.
 */
package com.fenvato.smarthome.module.home.scene.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.CustomTitleBar;

public class DeviceSelecterActivity_ViewBinding implements Unbinder {
  private DeviceSelecterActivity target;

  @UiThread
  public DeviceSelecterActivity_ViewBinding(DeviceSelecterActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type, so a
    // layout without these ids fails at bind time.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CustomTitleBar.class);
    target.select_device_listview = Utils.findRequiredViewAsType(source, R.id.select_device_listview, "field 'select_device_listview'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceSelecterActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null releases the activity's references to the views.
    target.title = null;
    target.select_device_listview = null;
  }
}
