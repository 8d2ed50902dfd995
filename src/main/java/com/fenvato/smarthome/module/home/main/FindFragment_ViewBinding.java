/*
 * Finds FindFragment's bound views in a source view, stores them in the fragment's fields, and
 * wires the download button's click to onViewClicked. unbind clears those fields and detaches the
 * click listener again, and it may run only once. The download button is also kept in its own
 * field for that unbind step.
 */
package com.fenvato.smarthome.module.home.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.CustomSwipeRefreshLayout;
import com.fenvato.smarthome.common.views.CustomTitleBar;

public class FindFragment_ViewBinding implements Unbinder {
	private FindFragment target;

	/**
	 * Kept only so that unbind can remove the click listener set on the download button.
	 */
	private View downloadView;

	@UiThread
	public FindFragment_ViewBinding(final FindFragment target, View source) {
		this.target = target;

		View view;
		target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomTitleBar.class);
		target.widgetManager = Utils.findRequiredViewAsType(source, R.id.bt_widget_manager, "field 'widgetManager'", Button.class);
		target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", CustomSwipeRefreshLayout.class);
		// Looked up as a plain View first, so one reference serves both the cast field and the
		// click listener.
		view = Utils.findRequiredView(source, R.id.bt_download_plugin, "field 'downloadPlugin' and method 'onViewClicked'");
		// castView throws if the view is not a TextView, naming the field in its message.
		target.downloadPlugin = Utils.castView(view, R.id.bt_download_plugin, "field 'downloadPlugin'", TextView.class);
		downloadView = view;
		// The debouncing listener ignores a click that arrives before the previous debounced click
		// has been handled, so a quick double tap calls onViewClicked once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onViewClicked(clicked);
			}
		});
		target.llEmptyWidget = Utils.findRequiredViewAsType(source, R.id.ll_empty_widget, "field 'llEmptyWidget'", LinearLayout.class);
		// Bound as a plain View, so no type check applies to the line view.
		target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
		target.container = Utils.findRequiredViewAsType(source, R.id.smart_device_info_container, "field 'container'", LinearLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		FindFragment target = this.target;
		// A second unbind call throws here, because the first call has already cleared the target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.toolbar = null;
		target.widgetManager = null;
		target.refreshLayout = null;
		target.downloadPlugin = null;
		target.llEmptyWidget = null;
		target.line = null;
		target.container = null;

		// Detaching the listener drops the anonymous listener's reference to the fragment, so the
		// view no longer keeps it reachable.
		downloadView.setOnClickListener(null);
		downloadView = null;
	}
}
