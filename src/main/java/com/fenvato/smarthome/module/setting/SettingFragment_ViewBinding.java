/*
 * Connects the settings fragment to its inflated layout: the constructor looks up each view by id,
 * stores it in the fragment's fields, and attaches a click listener to nine rows. Every listener
 * forwards to the fragment's single onViewClicked method, passing the clicked view. This binding
 * keeps its own reference to each clickable row. That lets unbind detach the listeners and clear
 * the fragment's fields, after which the binding cannot be used again.
 */
package com.fenvato.smarthome.module.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.CircleImageView;

public class SettingFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null value marks the binding as released,
     * which is how a second unbind call is detected.
     */
    private SettingFragment target;

    /**
     * Each of these nine fields keeps a row that received a click listener, so unbind can detach
     * it; the anonymous listeners capture target, so leaving them attached would keep the fragment
     * reachable from its old views.
     */
    private View viewUserInfo;
    private View viewMyFamily;
    private View viewRoomManger;
    private View viewFeedback;
    private View viewUserGuide;
    private View viewPrinceBind;
    private View viewAbout;
    private View viewLanguage;
    private View viewRemoteService;

    @UiThread
    public SettingFragment_ViewBinding(final SettingFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails with an error naming the field if the id is absent from
        // source or the view has another class, so a layout change that drops or retypes any of
        // these views breaks at construction time rather than later.
        target.civHead = Utils.findRequiredViewAsType(source, R.id.family_image, "field 'civHead'", CircleImageView.class);
        target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
        // Clickable rows are looked up once as plain views, cast for the fragment field, and the
        // same object is kept in viewUserInfo for unbind.
        view = Utils.findRequiredView(source, R.id.ll_user_info, "field 'llUserInfo' and method 'onViewClicked'");
        target.llUserInfo = Utils.castView(view, R.id.ll_user_info, "field 'llUserInfo'", LinearLayout.class);
        viewUserInfo = view;
        // All rows register the same fragment callback, so onViewClicked must tell rows apart by
        // the view it receives; the debouncing listener drops rapid repeated clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mineFamilyImg = Utils.findRequiredViewAsType(source, R.id.mine_family_img, "field 'mineFamilyImg'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.ll_my_family, "field 'llMyFamily' and method 'onViewClicked'");
        target.llMyFamily = Utils.castView(view, R.id.ll_my_family, "field 'llMyFamily'", RelativeLayout.class);
        viewMyFamily = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.roomManegeImg = Utils.findRequiredViewAsType(source, R.id.room_manege_img, "field 'roomManegeImg'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.ll_room_manger, "field 'llRoomManger' and method 'onViewClicked'");
        target.llRoomManger = Utils.castView(view, R.id.ll_room_manger, "field 'llRoomManger'", RelativeLayout.class);
        viewRoomManger = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.feedbackImg = Utils.findRequiredViewAsType(source, R.id.feedback_img, "field 'feedbackImg'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.ll_feedback, "field 'llFeedback' and method 'onViewClicked'");
        target.llFeedback = Utils.castView(view, R.id.ll_feedback, "field 'llFeedback'", RelativeLayout.class);
        viewFeedback = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.userGuideImg = Utils.findRequiredViewAsType(source, R.id.user_guide_img, "field 'userGuideImg'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.ll_user_guide, "field 'llUserGuide' and method 'onViewClicked'");
        target.llUserGuide = Utils.castView(view, R.id.ll_user_guide, "field 'llUserGuide'", RelativeLayout.class);
        viewUserGuide = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.serviceImg = Utils.findRequiredViewAsType(source, R.id.service_img, "field 'serviceImg'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.ll_remote_service, "field 'llRemoteService' and method 'onViewClicked'");
        target.llRemoteService = Utils.castView(view, R.id.ll_remote_service, "field 'llRemoteService'", RelativeLayout.class);
        viewRemoteService = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.aboutUsImg = Utils.findRequiredViewAsType(source, R.id.about_us_img, "field 'aboutUsImg'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.ll_about, "field 'llAbout' and method 'onViewClicked'");
        target.llAbout = Utils.castView(view, R.id.ll_about, "field 'llAbout'", RelativeLayout.class);
        viewAbout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'tvName'", TextView.class);
        // ll_prince_bind and ll_language are bound for clicks only: the fragment gets no field for
        // them, and unbind clears just their listeners.
        view = Utils.findRequiredView(source, R.id.ll_prince_bind, "method 'onViewClicked'");
        viewPrinceBind = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_language, "method 'onViewClicked'");
        viewLanguage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * Call once, on the UI thread, when the fragment's views are no longer needed; a second call
     * throws because target is already null.
     */
    @CallSuper
    @Override
    public void unbind() {
        SettingFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are released so the guard above rejects any later call.
        this.target = null;

        // Nulling these fields drops the fragment's references to views of the old layout, so the
        // fragment can outlive that layout without holding it.
        target.civHead = null;
        target.tvPhone = null;
        target.llUserInfo = null;
        target.mineFamilyImg = null;
        target.llMyFamily = null;
        target.roomManegeImg = null;
        target.llRoomManger = null;
        target.feedbackImg = null;
        target.llFeedback = null;
        target.userGuideImg = null;
        target.llUserGuide = null;
        target.serviceImg = null;
        target.llRemoteService = null;
        target.aboutUsImg = null;
        target.llAbout = null;
        target.tvName = null;

        // Removing each listener breaks the link from the view back to the fragment; the local
        // field is then nulled so this binding holds no views either.
        viewUserInfo.setOnClickListener(null);
        viewUserInfo = null;
        viewMyFamily.setOnClickListener(null);
        viewMyFamily = null;
        viewRoomManger.setOnClickListener(null);
        viewRoomManger = null;
        viewFeedback.setOnClickListener(null);
        viewFeedback = null;
        viewUserGuide.setOnClickListener(null);
        viewUserGuide = null;
        viewRemoteService.setOnClickListener(null);
        viewRemoteService = null;
        viewAbout.setOnClickListener(null);
        viewAbout = null;
        viewPrinceBind.setOnClickListener(null);
        viewPrinceBind = null;
        viewLanguage.setOnClickListener(null);
        viewLanguage = null;
    }
}
