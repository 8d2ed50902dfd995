/*
 * Start and stop hooks a presenter gets from its view's lifecycle.
 */
package com.fenvato.smarthome.base;

/**
 * Presenter的生命周期,对应出现在View[eg:Activity]的生命周期方法
 *
 */
public interface PresenterLifecycle {
    public void onStart();

    public void onStop();
}
