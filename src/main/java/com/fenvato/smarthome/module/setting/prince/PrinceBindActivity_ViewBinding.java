/*
 * Binds PrinceBindActivity's title bar, four input fields and create button from the layout, and
 * nulls them all on unbind.
 */
package com.fenvato.smarthome.module.setting.prince;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.ClearEditText;
import com.fenvato.smarthome.common.views.CustomTitleBar;

public class PrinceBindActivity_ViewBinding implements Unbinder {
  private PrinceBindActivity target;

  @UiThread
  public PrinceBindActivity_ViewBinding(PrinceBindActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is of another type, and the quoted field
    // name goes into that error, so a layout without one of these six views fails at bind time.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CustomTitleBar.class);
    target.edit_wifi_account = Utils.findRequiredViewAsType(source, R.id.edit_wifi_account, "field 'edit_wifi_account'", ClearEditText.class);
    target.edit_wifi_password = Utils.findRequiredViewAsType(source, R.id.edit_wifi_password, "field 'edit_wifi_password'", ClearEditText.class);
    target.edit_app_acount = Utils.findRequiredViewAsType(source, R.id.edit_app_acount, "field 'edit_app_acount'", ClearEditText.class);
    target.edit_app_password = Utils.findRequiredViewAsType(source, R.id.edit_app_password, "field 'edit_app_password'", ClearEditText.class);
    target.bt_create_qrcode = Utils.findRequiredViewAsType(source, R.id.bt_create_qrcode, "field 'bt_create_qrcode'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the null check, the reset of target and the field clearing all use one
    // reference; a second unbind throws because target is already null.
    PrinceBindActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the bound views once unbinding is
    // done.
    target.title = null;
    target.edit_wifi_account = null;
    target.edit_wifi_password = null;
    target.edit_app_acount = null;
    target.edit_app_password = null;
    target.bt_create_qrcode = null;
  }
}
