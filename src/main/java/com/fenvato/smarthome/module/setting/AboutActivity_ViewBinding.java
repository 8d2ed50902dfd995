/*
 * Fills AboutActivity's four view fields by looking each id up in the given source view, and
 * clears them again on unbind.
 */
package com.fenvato.smarthome.module.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.CustomTitleBar;

public class AboutActivity_ViewBinding implements Unbinder {
    private AboutActivity target;

    @UiThread
    public AboutActivity_ViewBinding(AboutActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception naming the quoted field when the id is
        // missing from source or the view is not of the given class.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CustomTitleBar.class);
        target.viewRedPoint = Utils.findRequiredViewAsType(source, R.id.view_red_point, "field 'viewRedPoint'", ImageView.class);
        target.settingAboutVersionTv = Utils.findRequiredViewAsType(source, R.id.setting_about_version_tv, "field 'settingAboutVersionTv'", TextView.class);
        target.btUpgrage = Utils.findRequiredViewAsType(source, R.id.bt_upgrage, "field 'btUpgrage'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AboutActivity target = this.target;
        // A second unbind throws instead of silently doing nothing; target is set to null first,
        // so any later call hits this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.viewRedPoint = null;
        target.settingAboutVersionTv = null;
        target.btUpgrage = null;
    }
}
