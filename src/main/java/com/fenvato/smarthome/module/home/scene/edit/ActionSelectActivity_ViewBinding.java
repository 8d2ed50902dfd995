/*
 * Binds the activity's title field to the R.id.title view and clears it on unbind. Calling unbind
 * a second time throws IllegalStateException.
 */
package com.fenvato.smarthome.module.home.scene.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.CustomTitleBar;

public class ActionSelectActivity_ViewBinding implements Unbinder {
  private ActionSelectActivity target;

  @UiThread
  public ActionSelectActivity_ViewBinding(ActionSelectActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing; the description string names the field
    // in that error.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CustomTitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActionSelectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}
