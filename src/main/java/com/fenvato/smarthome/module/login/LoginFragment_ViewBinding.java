/*
 * ButterKnife binding for LoginFragment. The constructor looks up each annotated view from the
 * inflated layout, assigns the fragment's fields and wires the click, checked-change and
 * long-click handlers to the fragment's methods. It keeps its own reference to each view that has
 * a listener, so that unbind can detach every listener and clear the fragment's fields. Calling
 * unbind a second time throws.
 */
package com.fenvato.smarthome.module.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;

public class LoginFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private LoginFragment target;

  /**
   * Each of these holds a view that has a listener, kept so unbind can detach it even when the
   * fragment has no field for that view.
   */
  private View viewExpanUsername;

  private View viewLoginButton;

  private View viewLocalLogin;

  private View viewForgetPassword;

  private View viewRegister;

  private View viewLoginRoot;

  private View viewLogo;

  private View viewExpanPwd;

  @UiThread
  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup must find the id in the source layout with the stated type. The description
    // string names the field or method in any resulting error.
    target.etUsername = Utils.findRequiredViewAsType(source, R.id.login_account, "field 'etUsername'", EditText.class);
    view = Utils.findRequiredView(source, R.id.img_expan_username, "field 'ivXiala' and method 'onViewClicked'");
    target.ivXiala = Utils.castView(view, R.id.img_expan_username, "field 'ivXiala'", ImageView.class);
    viewExpanUsername = view;
    // DebouncingOnClickListener drops rapid repeat clicks before they reach onViewClicked. That
    // keeps a double tap on the login button from sending two logins.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.login_password, "field 'etPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.login_button, "field 'login' and method 'onViewClicked'");
    target.login = Utils.castView(view, R.id.login_button, "field 'login'", Button.class);
    viewLoginButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.checkBox_expan_pwd, "field 'checkBox_expan_pwd' and method 'onCheckedChanged'");
    target.checkBox_expan_pwd = Utils.castView(view, R.id.checkBox_expan_pwd, "field 'checkBox_expan_pwd'", CheckBox.class);
    viewExpanPwd = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.onCheckedChanged(button, checked);
      }
    });
    target.llAccount = Utils.findRequiredViewAsType(source, R.id.ll_login_account, "field 'llAccount'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_local_login, "field 'tv_local_login' and method 'onViewClicked'");
    target.tv_local_login = Utils.castView(view, R.id.tv_local_login, "field 'tv_local_login'", TextView.class);
    viewLocalLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The register, forget-password and root views have no field in the fragment. They are only
    // wired to onViewClicked.
    view = Utils.findRequiredView(source, R.id.register_button, "method 'onViewClicked'");
    viewRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.forgetPassword_button, "method 'onViewClicked'");
    viewForgetPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_root, "method 'onViewClicked'");
    viewLoginRoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_logo, "method 'OnLongClick'");
    viewLogo = view;
    // The long-click result from the fragment is passed back unchanged.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.OnLongClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginFragment target = this.target;
    // The target is cleared first, so any later unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's bound fields are nulled first, then each stored view's listener is removed
    // and the view reference dropped.
    target.etUsername = null;
    target.ivXiala = null;
    target.etPassword = null;
    target.login = null;
    target.checkBox_expan_pwd = null;
    target.llAccount = null;
    target.tv_local_login = null;

    viewExpanUsername.setOnClickListener(null);
    viewExpanUsername = null;
    viewLoginButton.setOnClickListener(null);
    viewLoginButton = null;
    ((CompoundButton) viewExpanPwd).setOnCheckedChangeListener(null);
    viewExpanPwd = null;
    viewLocalLogin.setOnClickListener(null);
    viewLocalLogin = null;
    viewRegister.setOnClickListener(null);
    viewRegister = null;
    viewForgetPassword.setOnClickListener(null);
    viewForgetPassword = null;
    viewLoginRoot.setOnClickListener(null);
    viewLoginRoot = null;
    viewLogo.setOnLongClickListener(null);
    viewLogo = null;
  }
}
