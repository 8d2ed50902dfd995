/*
 * Connects FamilyDetailsActivity's view fields to views found by id under a given root. It sends
 * clicks on the name row and the address row to onViewClicked(View), which decides by view id,
 * through listeners that ignore rapid repeat clicks. The constructor fails if any required view is
 * missing or has the wrong type, and it keeps both rows for later cleanup. unbind clears the
 * target's fields and both rows' listeners, and a second call throws because the target has
 * already been set to null.
 */
package com.fenvato.smarthome.module.home.family;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.CustomTitleBar;

public class FamilyDetailsActivity_ViewBinding implements Unbinder {
  private FamilyDetailsActivity target;

  /**
   * The name row is kept only so that unbind can remove its click listener.
   */
  private View familyNameView;

  private View familyAddressView;

  @UiThread
  public FamilyDetailsActivity_ViewBinding(final FamilyDetailsActivity target, View source) {
    this.target = target;

    View view;
    target.tv_family_name = Utils.findRequiredViewAsType(source, R.id.tv_family_name, "field 'tv_family_name'", TextView.class);
    target.tv_family_address = Utils.findRequiredViewAsType(source, R.id.tv_family_address, "field 'tv_family_address'", TextView.class);
    target.familyStyleHl = Utils.findRequiredViewAsType(source, R.id.family_style_hl, "field 'familyStyleHl'", RecyclerView.class);
    target.familyToolbar = Utils.findRequiredViewAsType(source, R.id.family_toolbar, "field 'familyToolbar'", CustomTitleBar.class);
    view = Utils.findRequiredView(source, R.id.family_name_ll, "method 'onViewClicked'");
    familyNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed on, so the activity's switch can tell the two rows apart.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_family_address, "method 'onViewClicked'");
    familyAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FamilyDetailsActivity target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_family_name = null;
    target.tv_family_address = null;
    target.familyStyleHl = null;
    target.familyToolbar = null;

    familyNameView.setOnClickListener(null);
    familyNameView = null;
    familyAddressView.setOnClickListener(null);
    familyAddressView = null;
  }
}
