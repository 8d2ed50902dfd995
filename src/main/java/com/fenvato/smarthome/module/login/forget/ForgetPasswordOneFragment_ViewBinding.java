/*
 * Binds ForgetPasswordOneFragment's toolbar, Next button and phone field from the layout, and
 * sends debounced Next clicks to onViewClicked. unbind clears those fields and the listener, and
 * throws if called a second time.
 */
package com.fenvato.smarthome.module.login.forget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.ClearEditText;
import com.fenvato.smarthome.common.views.CustomTitleBar;

public class ForgetPasswordOneFragment_ViewBinding implements Unbinder {
    private ForgetPasswordOneFragment target;

    /**
     * Kept so unbind can remove the Next listener.
     */
    private View viewBtNext;

    @UiThread
    public ForgetPasswordOneFragment_ViewBinding(final ForgetPasswordOneFragment target, View source) {
        this.target = target;

        View view;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomTitleBar.class);
        // Next needs both its field and a click listener, so the view is found first and then
        // cast.
        view = Utils.findRequiredView(source, R.id.bt_next, "field 'btNext' and method 'onViewClicked'");
        target.btNext = Utils.castView(view, R.id.bt_next, "field 'btNext'", Button.class);
        viewBtNext = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", ClearEditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ForgetPasswordOneFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first is what makes a repeated unbind throw.
        this.target = null;

        target.toolbar = null;
        target.btNext = null;
        target.et_phone = null;

        viewBtNext.setOnClickListener(null);
        viewBtNext = null;
    }
}
