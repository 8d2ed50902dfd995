/*
 * Binds the title field, and attaches a click listener to each of the three start option views
 * that forwards to target.onClick. The views are kept in fields so unbind can detach the listeners
 * and drop the references. DebouncingOnClickListener ignores rapid repeat clicks, so one tap
 * starts one sub-screen.
 */
package com.fenvato.smarthome.module.home.scene.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.CustomTitleBar;

public class ConditionSelectActivity_ViewBinding implements Unbinder {
  private ConditionSelectActivity target;

  private View clickStartView;

  private View timerStartView;

  private View deviceStartView;

  @UiThread
  public ConditionSelectActivity_ViewBinding(final ConditionSelectActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CustomTitleBar.class);
    // findRequiredView throws if the id is missing from the layout; the string names the bound
    // method in that error.
    view = Utils.findRequiredView(source, R.id.click_start, "method 'onClick'");
    clickStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.timer_start, "method 'onClick'");
    timerStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.device_start, "method 'onClick'");
    deviceStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is cleared before the views, so a second unbind throws instead of detaching
    // listeners twice.
    ConditionSelectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;

    clickStartView.setOnClickListener(null);
    clickStartView = null;
    timerStartView.setOnClickListener(null);
    timerStartView = null;
    deviceStartView.setOnClickListener(null);
    deviceStartView = null;
  }
}
