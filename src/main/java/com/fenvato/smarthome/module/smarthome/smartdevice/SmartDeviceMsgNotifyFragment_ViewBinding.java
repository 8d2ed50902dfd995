/*
 * Stores the fragment's RecyclerView and toolbar, found by id in the given root view, in its
 * fields. Utils throws if either is missing or has another type. No listeners are set here, so any
 * clicks are wired by the fragment. unbind nulls both fields and throws on a second call.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.CustomTitleBar;

/**
 * Binds the alarm list and the toolbar from the fragment's layout.
 */
public class SmartDeviceMsgNotifyFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private SmartDeviceMsgNotifyFragment target;

  @UiThread
  public SmartDeviceMsgNotifyFragment_ViewBinding(SmartDeviceMsgNotifyFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.id_recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomTitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmartDeviceMsgNotifyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.toolbar = null;
  }
}
