/*
 * Connects ForgetPasswordFragment's fields to views in the inflated layout and routes clicks to
 * its onViewClicked, then undoes all of this in unbind. The constructor looks up each view by id
 * and fails, naming the field, if a required view is missing or has the wrong type. The three
 * clickable views get debounced listeners and are kept so unbind can detach them. unbind may run
 * only once: a second call throws because target is already null.
 */
package com.fenvato.smarthome.module.login.forget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.ClearEditText;
import com.fenvato.smarthome.common.views.CustomTitleBar;

public class ForgetPasswordFragment_ViewBinding implements Unbinder {
    private ForgetPasswordFragment target;

    /**
     * These are held only so unbind can clear their click listeners after the fragment's
     * references are gone.
     */
    private View viewBtSend;
    private View viewBtSure;
    private View viewForgetRoot;

    @UiThread
    public ForgetPasswordFragment_ViewBinding(final ForgetPasswordFragment target, View source) {
        this.target = target;

        View view;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomTitleBar.class);
        target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
        // Views that both fill a field and take a click are found first and then cast, so the raw
        // view stays available for the listener.
        view = Utils.findRequiredView(source, R.id.bt_send, "field 'btSend' and method 'onViewClicked'");
        target.btSend = Utils.castView(view, R.id.bt_send, "field 'btSend'", Button.class);
        viewBtSend = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", ClearEditText.class);
        target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", ClearEditText.class);
        target.etPasswordTwo = Utils.findRequiredViewAsType(source, R.id.et_password_two, "field 'etPasswordTwo'", ClearEditText.class);
        view = Utils.findRequiredView(source, R.id.bt_sure, "field 'btSure' and method 'onViewClicked'");
        target.btSure = Utils.castView(view, R.id.bt_sure, "field 'btSure'", Button.class);
        viewBtSure = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // forget_root has no field; it is looked up only to receive clicks.
        view = Utils.findRequiredView(source, R.id.forget_root, "method 'onViewClicked'");
        viewForgetRoot = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ForgetPasswordFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first marks the binding as released, so any later unbind call hits the
        // exception above.
        this.target = null;

        target.toolbar = null;
        target.tvTips = null;
        target.btSend = null;
        target.etCode = null;
        target.etPassword = null;
        target.etPasswordTwo = null;
        target.btSure = null;

        viewBtSend.setOnClickListener(null);
        viewBtSend = null;
        viewBtSure.setOnClickListener(null);
        viewBtSure = null;
        viewForgetRoot.setOnClickListener(null);
        viewForgetRoot = null;
    }
}
