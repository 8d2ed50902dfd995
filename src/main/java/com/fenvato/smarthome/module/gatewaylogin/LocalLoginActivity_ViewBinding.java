/*
 * Binds each annotated view field of LocalLoginActivity to its view in the inflated layout, and
 * releases them again. The constructor resolves every id inside source and casts it to the field's
 * type. unbind nulls the same fields and clears the stored target, so the binding can be released
 * only once.
 */
package com.fenvato.smarthome.module.gatewaylogin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.ClearEditText;
import com.fenvato.smarthome.common.views.CustomTitleBar;

/**
 * @Description 本地登录界面的控件绑定
 */
public class LocalLoginActivity_ViewBinding implements Unbinder {
  private LocalLoginActivity target;

  @UiThread
  public LocalLoginActivity_ViewBinding(LocalLoginActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the id is missing or the view
    // has another type, so the layout must contain all eight ids.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CustomTitleBar.class);
    target.inputName = Utils.findRequiredViewAsType(source, R.id.input_name, "field 'inputName'", ClearEditText.class);
    target.imgExplaneUser = Utils.findRequiredViewAsType(source, R.id.img_explane_user, "field 'imgExplaneUser'", ImageView.class);
    target.loginPassword = Utils.findRequiredViewAsType(source, R.id.login_password, "field 'loginPassword'", ClearEditText.class);
    target.imgExplanePwd = Utils.findRequiredViewAsType(source, R.id.img_explane_pwd, "field 'imgExplanePwd'", ImageView.class);
    target.cbLocalLogin = Utils.findRequiredViewAsType(source, R.id.cb_local_login, "field 'cbLocalLogin'", CheckBox.class);
    target.rememberPwd = Utils.findRequiredViewAsType(source, R.id.remember_pwd, "field 'rememberPwd'", LinearLayout.class);
    target.btnLocalLogin = Utils.findRequiredViewAsType(source, R.id.btn_local_login, "field 'btnLocalLogin'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalLoginActivity target = this.target;
    // Reading and then clearing target makes unbind one-shot: a second call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity holds no view references, and any later access to these fields sees
    // null.
    target.title = null;
    target.inputName = null;
    target.imgExplaneUser = null;
    target.loginPassword = null;
    target.imgExplanePwd = null;
    target.cbLocalLogin = null;
    target.rememberPwd = null;
    target.btnLocalLogin = null;
  }
}
