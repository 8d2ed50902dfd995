/*
 * Binds the title bar and QR image view into PrinceBindQrcodeActivity and nulls them again on
 * unbind.
 */
package com.fenvato.smarthome.module.setting.prince;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.CustomTitleBar;

public class PrinceBindQrcodeActivity_ViewBinding implements Unbinder {
  private PrinceBindQrcodeActivity target;

  @UiThread
  public PrinceBindQrcodeActivity_ViewBinding(PrinceBindQrcodeActivity target, View source) {
    this.target = target;

    // Throws at bind time if either id is missing from the layout or has another view type.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CustomTitleBar.class);
    target.iv_qrcode = Utils.findRequiredViewAsType(source, R.id.iv_qrcode, "field 'iv_qrcode'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrinceBindQrcodeActivity target = this.target;
    // Unbinding twice throws because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.iv_qrcode = null;
  }
}
