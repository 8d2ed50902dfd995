/*
 * Binds the message category screen's header views and category list into the activity's fields,
 * and sends clicks on the left header button to the activity's onViewClicked. The constructor must
 * run on the UI thread after the layout is inflated. unbind reverses the work and may run only
 * once: a second call finds the target already cleared and throws.
 */
package com.fenvato.smarthome.module.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;

public class MessageCategoryManageActivity_ViewBinding implements Unbinder {
  private MessageCategoryManageActivity target;

  /**
   * Stored only so unbind can detach its click listener; the other views get no listener and are
   * not kept here.
   */
  private View viewLeftButton;

  @UiThread
  public MessageCategoryManageActivity_ViewBinding(final MessageCategoryManageActivity target, View source) {
    this.target = target;

    View view;
    target.vCategoryTop = Utils.findRequiredView(source, R.id.select_category_top, "field 'vCategoryTop'");
    // The description names both the field and the method, so a missing view reports every binding
    // that depends on it.
    view = Utils.findRequiredView(source, R.id.topdefault_leftbutton, "field 'ivLeftButton' and method 'onViewClicked'");
    target.ivLeftButton = Utils.castView(view, R.id.topdefault_leftbutton, "field 'ivLeftButton'", ImageView.class);
    viewLeftButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvCenterTitle = Utils.findRequiredViewAsType(source, R.id.topdefault_centertitle, "field 'tvCenterTitle'", TextView.class);
    target.lvCategoryTypeList = Utils.findRequiredViewAsType(source, R.id.category_list_view, "field 'lvCategoryTypeList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageCategoryManageActivity target = this.target;
    // target doubles as the bound flag: it is checked and nulled first, so a repeat call fails
    // before anything is cleared twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vCategoryTop = null;
    target.ivLeftButton = null;
    target.tvCenterTitle = null;
    target.lvCategoryTypeList = null;

    // Removing the listener drops the anonymous class's reference to the activity held by the
    // view.
    viewLeftButton.setOnClickListener(null);
    viewLeftButton = null;
  }
}
