/*
 * Contract presenters use to show toasts and loading dialogs on a screen and to check whether its
 * activity is still usable.
 */
package com.fenvato.smarthome.base;

/**
 * 项目中View[eg:Activity,Fragment,Dialog]的基础接口，提供一些常用的功能
 */
public interface BaseView {

    void showToast(String message);

    void showLoading(String msg,boolean cancelable);

    void showToastById(int messageId);

    void showDefaultLoading();
    void dismissLoading();

    boolean isActivityInvalid();

}
