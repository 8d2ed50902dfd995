/*
 * Binds the title bar of a StayTunedFragment when constructed and clears it on unbind, following
 * the Butter Knife Unbinder contract.
 */
package com.fenvato.smarthome.common.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.CustomTitleBar;

public class StayTunedFragment_ViewBinding implements Unbinder {
    private StayTunedFragment target;

    @UiThread
    public StayTunedFragment_ViewBinding(StayTunedFragment target, View source) {
        this.target = target;

        // Throws if the source view has no view with id title, or if that view is not a
        // CustomTitleBar.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CustomTitleBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        StayTunedFragment target = this.target;
        // target is nulled on the first unbind, so a second call throws instead of silently
        // repeating.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
    }
}
