/*
 * Binds SetPhoneFragment's toolbar, Next button, phone field and agreement link by id. Clicks on
 * the button and the link reach onViewClicked through debouncing listeners. The binding keeps both
 * clickable views so unbind can remove their listeners; unbind clears every field and throws if
 * the bindings were already cleared.
 */
package com.fenvato.smarthome.module.login.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.ClearEditText;
import com.fenvato.smarthome.common.views.CustomTitleBar;

public class SetPhoneFragment_ViewBinding implements Unbinder {
  private SetPhoneFragment target;

  private View btNextView;

  private View userAgreementView;

  @UiThread
  public SetPhoneFragment_ViewBinding(final SetPhoneFragment target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomTitleBar.class);
    // The same view is both the btNext field and a click source, so it is looked up once and then
    // cast to Button.
    view = Utils.findRequiredView(source, R.id.bt_next, "field 'btNext' and method 'onViewClicked'");
    target.btNext = Utils.castView(view, R.id.bt_next, "field 'btNext'", Button.class);
    btNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.user_agreement_tv, "field 'user_greement' and method 'onViewClicked'");
    target.user_greement = Utils.castView(view, R.id.user_agreement_tv, "field 'user_greement'", TextView.class);
    userAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SetPhoneFragment target = this.target;
    // A second call finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.btNext = null;
    target.et_phone = null;
    target.user_greement = null;

    // Removing the listeners drops their references to the fragment once the fields are cleared.
    btNextView.setOnClickListener(null);
    btNextView = null;
    userAgreementView.setOnClickListener(null);
    userAgreementView = null;
  }
}
