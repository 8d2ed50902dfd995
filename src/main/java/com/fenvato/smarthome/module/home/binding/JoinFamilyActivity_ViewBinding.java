/*
 * Connects JoinFamilyActivity's layout to its fields and bind button. The constructor looks up the
 * title bar and text view by id, stores them in the activity's fields, and routes button_binding
 * clicks to onViewClicked. unbind reverses this exactly once, clearing the fields and the
 * listener.
 */
package com.fenvato.smarthome.module.home.binding;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.CustomTitleBar;

public class JoinFamilyActivity_ViewBinding implements Unbinder {
    private JoinFamilyActivity target;

    /**
     * Kept so unbind can detach the click listener it installed.
     */
    private View buttonBindingView;

    @UiThread
    public JoinFamilyActivity_ViewBinding(final JoinFamilyActivity target, View source) {
        this.target = target;

        View view;
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CustomTitleBar.class);
        target.tvBindText = Utils.findRequiredViewAsType(source, R.id.tv_bind_text, "field 'tvBindText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.button_binding, "method 'onViewClicked'");
        buttonBindingView = view;
        // The debouncing listener filters out repeated clicks that arrive together, so one tap
        // starts only one join.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        JoinFamilyActivity target = this.target;
        // target is nulled on the first unbind, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.tvBindText = null;

        // Removing the listener drops its reference to the activity through target.
        buttonBindingView.setOnClickListener(null);
        buttonBindingView = null;
    }
}
