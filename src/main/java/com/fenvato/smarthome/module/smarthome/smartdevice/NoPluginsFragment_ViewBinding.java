/*
 * Connects NoPluginsFragment's toolbar and update-button fields to views in the fragment's layout,
 * using ButterKnife's lookup helpers. The constructor fills both fields from the given root view
 * and throws if either view is missing or of the wrong type. unbind clears both fields and may be
 * called only once; a second call throws.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.CustomTitleBar;

public class NoPluginsFragment_ViewBinding implements Unbinder {
  private NoPluginsFragment fragment;

  @UiThread
  public NoPluginsFragment_ViewBinding(NoPluginsFragment fragment, View source) {
    this.fragment = fragment;

    fragment.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomTitleBar.class);
    fragment.bt_update = Utils.findRequiredViewAsType(source, R.id.bt_update, "field 'bt_update'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoPluginsFragment fragment = this.fragment;
    // A repeat call hits this check because the first call sets this.fragment to null on the next
    // line.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.toolbar = null;
    fragment.bt_update = null;
  }
}
