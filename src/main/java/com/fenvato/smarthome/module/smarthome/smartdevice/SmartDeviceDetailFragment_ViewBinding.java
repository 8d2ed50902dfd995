/*
 * Finds the detail fragment's views by id, assigns them to its fields, and connects the four row
 * layouts to onViewClicked through debouncing click listeners. Each clickable row is also held
 * here so unbind can remove its listener. Unbind checks and clears the target first, so a second
 * call throws IllegalStateException, then nulls every view field and detaches the listeners.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.CustomTitleBar;

public class SmartDeviceDetailFragment_ViewBinding implements Unbinder {
  private SmartDeviceDetailFragment target;

  /**
   * The four row views are held only so unbind can detach their listeners.
   */
  private View nameClickView;

  private View roomClickView;

  private View messageClickView;

  private View detailClickView;

  @UiThread
  public SmartDeviceDetailFragment_ViewBinding(final SmartDeviceDetailFragment target,
      View source) {
    this.target = target;

    // One variable is reused for each clickable row: it is found as a plain view, cast into the
    // field, stored for unbind, then given its listener.
    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.device_detail_toolbar, "field 'toolbar'", CustomTitleBar.class);
    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tvDeviceName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_device_name, "field 'llDeviceName' and method 'onViewClicked'");
    target.llDeviceName = Utils.castView(view, R.id.ll_device_name, "field 'llDeviceName'", LinearLayout.class);
    nameClickView = view;
    // The debouncing listener suppresses rapid repeat clicks, so a double tap does not open two
    // dialogs or screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvDeviceRoom = Utils.findRequiredViewAsType(source, R.id.tv_device_room, "field 'tvDeviceRoom'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_device_room, "field 'llDeviceRoom' and method 'onViewClicked'");
    target.llDeviceRoom = Utils.castView(view, R.id.ll_device_room, "field 'llDeviceRoom'", LinearLayout.class);
    roomClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvMessageType = Utils.findRequiredViewAsType(source, R.id.tv_message_type, "field 'tvMessageType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_message, "field 'llMessage' and method 'onViewClicked'");
    target.llMessage = Utils.castView(view, R.id.ll_message, "field 'llMessage'", LinearLayout.class);
    messageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_device_detail, "field 'llDeviceDetail' and method 'onViewClicked'");
    target.llDeviceDetail = Utils.castView(view, R.id.ll_device_detail, "field 'llDeviceDetail'", LinearLayout.class);
    detailClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Required but taken as a plain View, with no cast and no listener.
    target.deviceInfo = Utils.findRequiredView(source, R.id.smart_home_device_basic_info, "field 'deviceInfo'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SmartDeviceDetailFragment target = this.target;
    // Checking and clearing the target before anything else makes a second unbind fail at once
    // instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvDeviceName = null;
    target.llDeviceName = null;
    target.tvDeviceRoom = null;
    target.llDeviceRoom = null;
    target.tvMessageType = null;
    target.llMessage = null;
    target.llDeviceDetail = null;
    target.deviceInfo = null;

    // Listeners are removed so the row views no longer keep the fragment reachable.
    nameClickView.setOnClickListener(null);
    nameClickView = null;
    roomClickView.setOnClickListener(null);
    roomClickView = null;
    messageClickView.setOnClickListener(null);
    messageClickView = null;
    detailClickView.setOnClickListener(null);
    detailClickView = null;
  }
}
