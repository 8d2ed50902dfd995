/*
 * Finds the four views of FamilyManegeActivity in a source view and stores them in the activity's
 * fields, and unbind clears those fields again. The constructor is marked for the UI thread, and
 * unbind may run only once per binding.
 */
package com.fenvato.smarthome.module.home.family;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.common.views.ListViewForScrollView;

public class FamilyManegeActivity_ViewBinding implements Unbinder {
    private FamilyManegeActivity target;

    @UiThread
    public FamilyManegeActivity_ViewBinding(FamilyManegeActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view has a
        // different type, so a layout mismatch fails at bind time rather than later.
        target.familyManegeToolbar = Utils.findRequiredViewAsType(source, R.id.family_manege_toolbar, "field 'familyManegeToolbar'", CustomTitleBar.class);
        target.manegeLv = Utils.findRequiredViewAsType(source, R.id.manege_lv, "field 'manegeLv'", ListViewForScrollView.class);
        target.manegeLl = Utils.findRequiredViewAsType(source, R.id.manege_ll, "field 'manegeLl'", LinearLayout.class);
        target.manegeAddRl = Utils.findRequiredViewAsType(source, R.id.manege_add_rl, "field 'manegeAddRl'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FamilyManegeActivity target = this.target;
        // A second unbind call fails here, because the first call has already cleared the target
        // reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields stops the activity from keeping its views once unbound.
        target.familyManegeToolbar = null;
        target.manegeLv = null;
        target.manegeLl = null;
        target.manegeAddRl = null;
    }
}
