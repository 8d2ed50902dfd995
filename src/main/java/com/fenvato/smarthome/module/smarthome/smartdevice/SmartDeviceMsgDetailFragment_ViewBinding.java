/*
 * Looks up the fragment's toolbar, label, check box, RecyclerView and two buttons by id in the
 * root view and stores them in its fields. Utils fails at once on a missing or mistyped view. Both
 * buttons forward clicks to the single method onViewClicked, which must tell them apart by the
 * View it receives. unbind nulls the fields, removes both listeners, and throws if called a second
 * time.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.CustomTitleBar;

/**
 * Binds the option's views and sends clicks on "default" and "sure" to onViewClicked.
 */
public class SmartDeviceMsgDetailFragment_ViewBinding implements Unbinder {
  private SmartDeviceMsgDetailFragment target;

  /**
   * The click views are kept here so unbind can remove their listeners after the fragment's fields
   * are nulled.
   */
  private View defaultClickView;

  private View sureClickView;

  @UiThread
  public SmartDeviceMsgDetailFragment_ViewBinding(final SmartDeviceMsgDetailFragment target, View source) {
    this.target = target;

    // One local is reused for both button lookups.
    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomTitleBar.class);
    target.itemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'itemName'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'checkBox'", CheckBox.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.id_recyclerview, "field 'recyclerView'", RecyclerView.class);
    // The description names both the field and the method, so a failed lookup reports which
    // binding broke.
    view = Utils.findRequiredView(source, R.id.bt_default, "field 'btDefault' and method 'onViewClicked'");
    target.btDefault = Utils.castView(view, R.id.bt_default, "field 'btDefault'", Button.class);
    defaultClickView = view;
    // target is final so the listener can capture it; this keeps the fragment reachable until
    // unbind removes the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_sure, "field 'btSure' and method 'onViewClicked'");
    target.btSure = Utils.castView(view, R.id.bt_sure, "field 'btSure'", Button.class);
    sureClickView = view;
    // Same forwarding as the default button; both clicks end up in onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SmartDeviceMsgDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first marks the binding cleared before any field is touched.
    this.target = null;

    target.toolbar = null;
    target.itemName = null;
    target.checkBox = null;
    target.recyclerView = null;
    target.btDefault = null;
    target.btSure = null;

    // The listeners are removed through the kept views, because the fragment's button fields are
    // already null at this point.
    defaultClickView.setOnClickListener(null);
    defaultClickView = null;
    sureClickView.setOnClickListener(null);
    sureClickView = null;
  }
}
