/*
 * Declares the login contract: the presenter takes credentials, and the view shows each outcome:
 * no family, widget initialization, home navigation or an upgrade-check error.
 */
package com.fenvato.smarthome.module.login.contract;

import com.fenvato.smarthome.base.BaseView;

public interface LoginContract {

    interface LoginPresenter {
        void login(String username, String password);
    }

    interface LoginView extends BaseView {
        void showNoFamily();

        /**
         * 显示控件初始化界面
         */
        void showWidgetInit();

        /**
         * 跳转home界面
         */
        void navigateToHome();

        /**
         * 显示升级检测错误
         */
        void showUpgradeCheckError();
    }
}
