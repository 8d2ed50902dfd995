/*
 * Looks up the fragment's views by id in the given root view and stores them in its fields. Utils
 * throws at once if any required view is missing or has another type. The layout_familyname view
 * also gets a click listener that forwards to the fragment's onClick. unbind clears the fields and
 * that listener, and may run only once per binding.
 */
package com.fenvato.smarthome.module.setting.family;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.CustomTitleBar;

/**
 * Binds the fragment's view fields and routes clicks on layout_familyname to onClick.
 */
public class FamilyMembersFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as already cleared.
   */
  private FamilyMembersFragment target;

  /**
   * Kept apart from the fragment's field so unbind can still reach the view to remove its
   * listener.
   */
  private View layoutFamilynameView;

  @UiThread
  public FamilyMembersFragment_ViewBinding(final FamilyMembersFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomTitleBar.class);
    target.setFamilyinfoFamilyname = Utils.findRequiredViewAsType(source, R.id.set_familyinfo_familyname, "field 'setFamilyinfoFamilyname'", TextView.class);
    target.layoutFamilyImg = Utils.findRequiredView(source, R.id.layout_familyname_img_ID, "field 'layoutFamilyImg'");
    View view;
    // A single lookup serves both the layoutFamilyname field and the click handler.
    view = Utils.findRequiredView(source, R.id.layout_familyname, "field 'layoutFamilyname' and method 'onClick'");
    target.layoutFamilyname = Utils.castView(view, R.id.layout_familyname, "field 'layoutFamilyname'", LinearLayout.class);
    layoutFamilynameView = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // handled, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.familyMemList = Utils.findRequiredViewAsType(source, R.id.family_mem_list, "field 'familyMemList'", ListView.class);
    target.viewHorizLine = Utils.findRequiredView(source, R.id.view_horiz_line, "field 'viewHorizLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FamilyMembersFragment target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.setFamilyinfoFamilyname = null;
    target.layoutFamilyImg = null;
    target.layoutFamilyname = null;
    target.familyMemList = null;
    target.viewHorizLine = null;

    // Removing the listener drops the anonymous class's reference to the fragment.
    layoutFamilynameView.setOnClickListener(null);
    layoutFamilynameView = null;
  }
}
