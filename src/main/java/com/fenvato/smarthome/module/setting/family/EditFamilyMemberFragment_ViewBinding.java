/*
 * Connects EditFamilyMemberFragment's annotated fields to views under the fragment's root and
 * sends clicks on the Save and change-admin buttons to onViewClicked. The constructor stores each
 * view it finds on the target and keeps the two button views in its own fields. unbind clears the
 * target's fields, removes both click listeners and drops its own references. A second unbind call
 * fails.
 */
package com.fenvato.smarthome.module.setting.family;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.CircleImageView;
import com.fenvato.smarthome.common.views.ClearEditText;
import com.fenvato.smarthome.common.views.CustomTitleBar;

public class EditFamilyMemberFragment_ViewBinding implements Unbinder {
  private EditFamilyMemberFragment target;

  /**
   * Kept here so unbind can still remove the click listeners after the fragment's fields are
   * nulled.
   */
  private View btSaveView;
  private View btnChangeAdminView;

  @UiThread
  public EditFamilyMemberFragment_ViewBinding(final EditFamilyMemberFragment target, View source) {
    this.target = target;

    // Each required lookup raises an error naming the field when the layout lacks the id or holds
    // another view class.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomTitleBar.class);
    target.ivUserPhoto = Utils.findRequiredViewAsType(source, R.id.set_img, "field 'ivUserPhoto'", CircleImageView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.set_familyinfo_name, "field 'tvNickname'", TextView.class);
    target.tvPhoneNum = Utils.findRequiredViewAsType(source, R.id.set_familyinfo_phoneNum, "field 'tvPhoneNum'", TextView.class);
    target.lineTop = Utils.findRequiredView(source, R.id.view_horiz_line_top, "field 'lineTop'");
    target.tvRemarkName = Utils.findRequiredViewAsType(source, R.id.set_familyinfo_remarkname, "field 'tvRemarkName'", ClearEditText.class);
    target.layoutRemark = Utils.findRequiredViewAsType(source, R.id.layout_remark, "field 'layoutRemark'", LinearLayout.class);
    target.lineBottom = Utils.findRequiredView(source, R.id.view_horiz_line_bottom, "field 'lineBottom'");
    View view;
    // The button is looked up once as a plain View; the same view is cast into the field and also
    // receives the listener.
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btSave' and method 'onViewClicked'");
    target.btSave = Utils.castView(view, R.id.btn_save, "field 'btSave'", Button.class);
    btSaveView = view;
    // DebouncingOnClickListener drops clicks that come before the previous one has been handled,
    // so a quick double tap on Save reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Both buttons share onViewClicked, which tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.btn_change_admin, "field 'btnChangeAdmin' and method 'onViewClicked'");
    target.btnChangeAdmin = Utils.castView(view, R.id.btn_change_admin, "field 'btnChangeAdmin'", Button.class);
    btnChangeAdminView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditFamilyMemberFragment target = this.target;
    // target is cleared before anything else, so a repeated unbind throws instead of touching the
    // fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.ivUserPhoto = null;
    target.tvNickname = null;
    target.tvPhoneNum = null;
    target.lineTop = null;
    target.tvRemarkName = null;
    target.layoutRemark = null;
    target.lineBottom = null;
    target.btSave = null;
    target.btnChangeAdmin = null;

    // Detaching the listeners stops the buttons from calling into the fragment once it is unbound.
    btSaveView.setOnClickListener(null);
    btSaveView = null;
    btnChangeAdminView.setOnClickListener(null);
    btnChangeAdminView = null;
  }
}
