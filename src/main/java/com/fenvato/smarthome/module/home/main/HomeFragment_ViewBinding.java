/*
 * Wires HomeFragment's views from its inflated root. The constructor stores each required view
 * into the fragment's fields, and for tv_title, iv_jt, rl_add_device and rl_message it installs a
 * DebouncingOnClickListener that forwards to HomeFragment.onClick. Those four clickable views are
 * also kept here so unbind can remove their listeners after clearing the fragment's fields. unbind
 * may run only once; a second call throws IllegalStateException.
 */
package com.fenvato.smarthome.module.home.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.CustomSwipeRefreshLayout;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  private View viewTitle;
  private View viewArrow;
  private View viewAddDevice;
  private View viewMessage;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, and the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'tv_title' and method 'onClick'");
    target.tv_title = Utils.castView(view, R.id.tv_title, "field 'tv_title'", TextView.class);
    viewTitle = view;
    // The debouncing listener suppresses rapid repeated clicks before calling onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_jt, "field 'iv_jt' and method 'onClick'");
    target.iv_jt = Utils.castView(view, R.id.iv_jt, "field 'iv_jt'", ImageView.class);
    viewArrow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_add_device, "field 'rl_add_device' and method 'onClick'");
    target.rl_add_device = view;
    viewAddDevice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The tip views, the device list and the swipe layout are bound without click listeners.
    target.iv_add_device_tips = Utils.findRequiredView(source, R.id.iv_add_device_tips, "field 'iv_add_device_tips'");
    view = Utils.findRequiredView(source, R.id.rl_message, "field 'rl_message' and method 'onClick'");
    target.rl_message = view;
    viewMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.iv_message_tips = Utils.findRequiredView(source, R.id.iv_message_tips, "field 'iv_message_tips'");
    target.rcl_content = Utils.findRequiredViewAsType(source, R.id.rcl_content, "field 'rcl_content'", RecyclerView.class);
    target.swipe_content = Utils.findRequiredViewAsType(source, R.id.swipe_content, "field 'swipe_content'", CustomSwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is cleared first, so a second unbind hits the null check and throws.
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.iv_jt = null;
    target.rl_add_device = null;
    target.iv_add_device_tips = null;
    target.rl_message = null;
    target.iv_message_tips = null;
    target.rcl_content = null;
    target.swipe_content = null;

    // Listeners are removed through the kept view references, since the fragment's fields were set
    // to null above.
    viewTitle.setOnClickListener(null);
    viewTitle = null;
    viewArrow.setOnClickListener(null);
    viewArrow = null;
    viewAddDevice.setOnClickListener(null);
    viewAddDevice = null;
    viewMessage.setOnClickListener(null);
    viewMessage = null;
  }
}
