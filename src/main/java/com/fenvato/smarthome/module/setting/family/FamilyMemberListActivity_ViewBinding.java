/*
 * Binds FamilyMemberListActivity's toolbar, member ListView and empty-state layout by id in the
 * constructor and nulls them in unbind. unbind clears target first, so a second call throws
 * IllegalStateException.
 */
package com.fenvato.smarthome.module.setting.family;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.CustomTitleBar;

public class FamilyMemberListActivity_ViewBinding implements Unbinder {
  private FamilyMemberListActivity target;

  @UiThread
  public FamilyMemberListActivity_ViewBinding(FamilyMemberListActivity target, View source) {
    this.target = target;

    // Each lookup fails with the field name in its message when the layout lacks the id or holds a
    // view of another class.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomTitleBar.class);
    target.familyMemList = Utils.findRequiredViewAsType(source, R.id.family_mem_list, "field 'familyMemList'", ListView.class);
    target.llNoneMembers = Utils.findRequiredViewAsType(source, R.id.ll_none_members, "field 'llNoneMembers'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FamilyMemberListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.familyMemList = null;
    target.llNoneMembers = null;
  }
}
