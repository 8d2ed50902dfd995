/*
 * ButterKnife binding for SmartSceneManagerActivity. The constructor finds the title bar and list
 * view in source and writes them into the activity's fields, and unbind clears those fields again.
 */
package com.fenvato.smarthome.module.home.scene;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.CustomTitleBar;

public class SmartSceneManagerActivity_ViewBinding implements Unbinder {
    private SmartSceneManagerActivity activity;

    @UiThread
    public SmartSceneManagerActivity_ViewBinding(SmartSceneManagerActivity activity, View source) {
        this.activity = activity;
        // findRequiredViewAsType throws if the id is absent or the view has another type, so the
        // layout and the field types must agree.
        activity.eventToolbar = Utils
                .findRequiredViewAsType(source, R.id.event_toolbar, "field 'eventToolbar'", CustomTitleBar.class);
        activity.eventLv = Utils.findRequiredViewAsType(source, R.id.event_lv, "field 'eventLv'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SmartSceneManagerActivity target = activity;
        // The stored activity reference serves as the bound flag, so calling unbind a second time
        // throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        activity = null;
        target.eventToolbar = null;
        target.eventLv = null;
    }
}
