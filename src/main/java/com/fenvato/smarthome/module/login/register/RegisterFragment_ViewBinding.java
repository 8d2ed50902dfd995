/*
 * Binds RegisterFragment's views by id and routes clicks on the send button, the register button
 * and the root layout to its onViewClicked. The constructor fills the fragment's fields and keeps
 * its own references to the three clickable views, so that unbind can detach their listeners.
 * unbind clears all of these references and can be called only once.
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

public class RegisterFragment_ViewBinding implements Unbinder {
  private RegisterFragment target;

  private View btSendView;

  private View btRegisterView;

  /**
   * Kept only so unbind can remove its listener; the fragment has no field for the root layout.
   */
  private View rootView;

  @UiThread
  public RegisterFragment_ViewBinding(final RegisterFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup throws when the id is missing from the layout, and the description string
    // names the field in the message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomTitleBar.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_send, "field 'btSend' and method 'onViewClicked'");
    target.btSend = Utils.castView(view, R.id.bt_send, "field 'btSend'", Button.class);
    btSendView = view;
    // The debouncing listener drops repeat clicks that arrive before the main thread has moved on,
    // then forwards the click to the one handler, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", ClearEditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", ClearEditText.class);
    target.etPasswordTwo = Utils.findRequiredViewAsType(source, R.id.et_password_two, "field 'etPasswordTwo'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.bt_register, "field 'btRegister' and method 'onViewClicked'");
    target.btRegister = Utils.castView(view, R.id.bt_register, "field 'btRegister'", Button.class);
    btRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_root, "method 'onViewClicked'");
    rootView = view;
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
    RegisterFragment target = this.target;
    // A second call finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvTips = null;
    target.btSend = null;
    target.etCode = null;
    target.etPassword = null;
    target.etPasswordTwo = null;
    target.btRegister = null;

    // Removing the listeners means the views no longer reference the fragment after unbinding.
    btSendView.setOnClickListener(null);
    btSendView = null;
    btRegisterView.setOnClickListener(null);
    btRegisterView = null;
    rootView.setOnClickListener(null);
    rootView = null;
  }
}
