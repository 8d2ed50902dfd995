/*
 * Presenter base that keeps the view and Context it is given, with empty onStart and onStop hooks
 * that subclasses may override.
 */
package com.fenvato.smarthome.base;

import android.content.Context;

/**
 * 抽象基类Presenter
 *
 */
public abstract class BasePresenter<T extends BaseView> implements PresenterLifecycle {

	public static final String TAG = "c";

	/** 持有的view实例,子类可引用 */
	protected T view;

	protected Context context;

	public BasePresenter(T view, Context context) {
		super();
		this.view = view;
		this.context = context;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onStop() {

	}
}
