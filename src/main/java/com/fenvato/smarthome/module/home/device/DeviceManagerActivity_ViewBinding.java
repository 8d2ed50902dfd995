/*
 * Binds the device-manager activity's view fields to the views with matching ids under a source
 * view, and later clears them again. The constructor stores the activity and fills each field
 * through ButterKnife's Utils lookups, which fail at once when a required id is missing. Most
 * lookups also cast the view to the field's declared widget type. unbind only works after the
 * constructor has run. It works once, and a second call throws.
 */
package com.fenvato.smarthome.module.home.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class DeviceManagerActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind runs, and null after that; unbind checks for null to
   * detect a repeated call.
   */
  private DeviceManagerActivity target;

  @UiThread
  public DeviceManagerActivity_ViewBinding(DeviceManagerActivity target, View source) {
    this.target = target;

    // view_parent and deviceSpan are fetched as plain View without a type check, while every other
    // field is cast to its declared widget class.
    target.view_parent = Utils.findRequiredView(source, R.id.view_parent, "field 'view_parent'");
    target.eventToolbar = Utils.findRequiredViewAsType(source, R.id.event_toolbar, "field 'eventToolbar'", CustomTitleBar.class);
    target.totalImg = Utils.findRequiredViewAsType(source, R.id.total_img, "field 'totalImg'", ImageView.class);
    target.totalDesc = Utils.findRequiredViewAsType(source, R.id.total_desc, "field 'totalDesc'", TextView.class);
    target.totalRl = Utils.findRequiredViewAsType(source, R.id.total_rl, "field 'totalRl'", RelativeLayout.class);
    target.deviceSpan = Utils.findRequiredView(source, R.id.device_span, "field 'deviceSpan'");
    target.settingRl = Utils.findRequiredViewAsType(source, R.id.setting_rl, "field 'settingRl'", RelativeLayout.class);
    target.totalRoomRv = Utils.findRequiredViewAsType(source, R.id.total_room_rv, "field 'totalRoomRv'", RecyclerView.class);
    target.noneDeviceRl = Utils.findRequiredViewAsType(source, R.id.none_device_rl, "field 'noneDeviceRl'", RelativeLayout.class);
    target.deviceListRv = Utils.findRequiredViewAsType(source, R.id.device_list_rv, "field 'deviceListRv'", SwipeMenuRecyclerView.class);
    target.deviceDetailHead = Utils.findRequiredViewAsType(source, R.id.device_detail_head, "field 'deviceDetailHead'", RelativeLayout.class);
    target.rlDeviceList = Utils.findRequiredViewAsType(source, R.id.rl_device_list, "field 'rlDeviceList'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceManagerActivity target = this.target;
    // A repeated unbind throws IllegalStateException rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so even a second call that fails has
    // nothing left to clear.
    this.target = null;

    // Every field set in the constructor is reset here, so the activity keeps no view references
    // after unbinding.
    target.view_parent = null;
    target.eventToolbar = null;
    target.totalImg = null;
    target.totalDesc = null;
    target.totalRl = null;
    target.deviceSpan = null;
    target.settingRl = null;
    target.totalRoomRv = null;
    target.noneDeviceRl = null;
    target.deviceListRv = null;
    target.deviceDetailHead = null;
    target.rlDeviceList = null;
  }
}
