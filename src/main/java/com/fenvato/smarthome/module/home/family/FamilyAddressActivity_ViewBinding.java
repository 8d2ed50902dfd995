/*
 * Connects FamilyAddressActivity's view fields to views found by id under a given root, and routes
 * clicks on the location row to onViewClicked through a listener that ignores rapid repeat clicks.
 * The constructor looks up each required view and fails if one is missing or has the wrong type.
 * It keeps the row so its listener can be detached later. unbind clears the target's fields and
 * the row's listener, and a second call throws because the target has already been set to null.
 */
package com.fenvato.smarthome.module.home.family;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.ClearEditText;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.common.views.ListViewForScrollView;

public class FamilyAddressActivity_ViewBinding implements Unbinder {
  private FamilyAddressActivity target;

  /**
   * The row is kept only so that unbind can remove its click listener.
   */
  private View addressLocationView;

  @UiThread
  public FamilyAddressActivity_ViewBinding(final FamilyAddressActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CustomTitleBar.class);
    target.tv_family_address = Utils.findRequiredViewAsType(source, R.id.tv_family_address, "field 'tv_family_address'", TextView.class);
    target.list_content = Utils.findRequiredViewAsType(source, R.id.list_content, "field 'list_content'", ListViewForScrollView.class);
    target.list_line1 = Utils.findRequiredView(source, R.id.list_line1, "field 'list_line1'");
    target.list_line2 = Utils.findRequiredView(source, R.id.list_line2, "field 'list_line2'");
    target.et_details_address = Utils.findRequiredViewAsType(source, R.id.et_details_address, "field 'et_details_address'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.ll_address_location, "method 'onViewClicked'");
    addressLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FamilyAddressActivity target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.tv_family_address = null;
    target.list_content = null;
    target.list_line1 = null;
    target.list_line2 = null;
    target.et_details_address = null;

    addressLocationView.setOnClickListener(null);
    addressLocationView = null;
  }
}
