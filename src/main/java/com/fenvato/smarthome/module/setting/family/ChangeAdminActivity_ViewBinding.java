/*
 * Connects ChangeAdminActivity's annotated view fields to views found by id under a source view,
 * and disconnects them again. The constructor looks up each id and stores the view on the target.
 * unbind nulls the same fields and forgets the target, and it can run only once.
 */
package com.fenvato.smarthome.module.setting.family;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.CircleImageView;
import com.fenvato.smarthome.common.views.ClearEditText;
import com.fenvato.smarthome.common.views.CustomTitleBar;

public class ChangeAdminActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null afterwards marks the bindings as cleared.
   */
  private ChangeAdminActivity target;

  @UiThread
  public ChangeAdminActivity_ViewBinding(ChangeAdminActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType raises an error that names the field when the id is missing or the
    // view has another class.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomTitleBar.class);
    target.setImg = Utils.findRequiredViewAsType(source, R.id.set_img, "field 'setImg'", CircleImageView.class);
    target.setFamilyinfoName = Utils.findRequiredViewAsType(source, R.id.set_familyinfo_name, "field 'setFamilyinfoName'", TextView.class);
    target.setFamilyinfoPhoneNum = Utils.findRequiredViewAsType(source, R.id.set_familyinfo_phoneNum, "field 'setFamilyinfoPhoneNum'", TextView.class);
    target.setFamilyinfoRemarkname = Utils.findRequiredViewAsType(source, R.id.set_familyinfo_remarkname, "field 'setFamilyinfoRemarkname'", ClearEditText.class);
    target.layoutRemark = Utils.findRequiredViewAsType(source, R.id.layout_remark, "field 'layoutRemark'", LinearLayout.class);
    // viewHorizLineBottom is a plain View, so it needs no type cast.
    target.viewHorizLineBottom = Utils.findRequiredView(source, R.id.view_horiz_line_bottom, "field 'viewHorizLineBottom'");
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btnSave'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeAdminActivity target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments, any later access through the activity's fields gets null.
    target.toolbar = null;
    target.setImg = null;
    target.setFamilyinfoName = null;
    target.setFamilyinfoPhoneNum = null;
    target.setFamilyinfoRemarkname = null;
    target.layoutRemark = null;
    target.viewHorizLineBottom = null;
    target.btnSave = null;
  }
}
