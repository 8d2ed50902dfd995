/*
 * Fills WpsIntroduceActivity's three view fields by resource ID when constructed, and clears them
 * again in unbind, which may be called only once.
 */
package com.fenvato.smarthome.module.gatewaylogin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.CustomTitleBar;

public class WpsIntroduceActivity_ViewBinding implements Unbinder {
  private WpsIntroduceActivity target;

  @UiThread
  public WpsIntroduceActivity_ViewBinding(WpsIntroduceActivity target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws when the ID is missing from the layout or the
    // view has a different type, naming the field in the message.
    target.tbWpsIntroduce = Utils.findRequiredViewAsType(source, R.id.tb_wps_introduce, "field 'tbWpsIntroduce'", CustomTitleBar.class);
    target.ivWpsIntroduce = Utils.findRequiredViewAsType(source, R.id.iv_wps_introduce, "field 'ivWpsIntroduce'", ImageView.class);
    target.btnWpsIntroduce = Utils.findRequiredViewAsType(source, R.id.btn_wps_introduce, "field 'btnWpsIntroduce'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WpsIntroduceActivity target = this.target;
    // A second unbind finds the target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbWpsIntroduce = null;
    target.ivWpsIntroduce = null;
    target.btnWpsIntroduce = null;
  }
}
