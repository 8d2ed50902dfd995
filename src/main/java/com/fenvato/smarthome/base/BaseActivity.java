package com.fenvato.smarthome.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.utils.CloudHelper;
import com.fenvato.smarthome.common.utils.LocaleUtils;
import com.fenvato.smarthome.common.utils.NetworkUtils2;
import com.fenvato.smarthome.common.utils.ToastUtils;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Base of every screen: one loading dialog, toasts, a network check, a double-click guard and the
 * fragment container helpers.
 */
public abstract class BaseActivity extends SupportActivity implements BaseView {

    public static final String TAG = "BaseActivity";

    /**
     * Clicks closer together than this are dropped by canClick.
     */
    private static final long CLICK_INTERVAL = 1000L;

    protected Context context;

    protected Dialog loadingDialog;

    private long lastClickTime;

    /**
     * Container of the last fragment added through these helpers; showFragment adds there.
     */
    private int fragmentContainerId;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleUtils.wrapContext(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        super.onDestroy();
    }

    @Override
    public void showLoading(String msg, boolean cancelable) {
        // A showing dialog is closed first so only one loading dialog is visible.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = CloudHelper.createLoadingDialog(this, msg);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.show();
    }

    public void showLoading() {
        showLoading("", true);
    }

    @Override
    public void showDefaultLoading() {
        showLoading("", true);
    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void hideLoading() {
        dismissLoading();
    }

    public void showProgress() {
        showLoading();
    }

    public void hideProgress() {
        dismissLoading();
    }

    public void showProgressMessage(String msg, boolean cancelable) {
        showLoading(msg, cancelable);
    }

    public void showProgressDialog(String msg, boolean cancelable) {
        showLoading(msg, cancelable);
    }

    public void dismissProgressDialog() {
        dismissLoading();
    }

    public void showLoadingDialog(String msg, boolean cancelable) {
        showLoading(msg, cancelable);
    }

    public void dismissLoadingDialog() {
        dismissLoading();
    }

    @Override
    public void showToast(String message) {
        ToastUtils.getInstance().showToast(message);
    }

    public void showToast(int messageId) {
        ToastUtils.getInstance().showToast(messageId);
    }

    @Override
    public void showToastById(int messageId) {
        ToastUtils.getInstance().showToast(messageId);
    }

    public void showToastMessage(String message) {
        showToast(message);
    }

    public void showMessage(String message) {
        showToast(message);
    }

    public void showMessage(int messageId) {
        showToast(messageId);
    }

    public void showMessageText(String message) {
        showToast(message);
    }

    public void showErrorMessage(String message) {
        showToast(message);
    }

    public void showErrorTip(int messageId) {
        showToast(messageId);
    }

    /**
     * 检测网络是否可用
     */
    public boolean checkNetwork() {
        boolean isAvailable = NetworkUtils2.getInstance().isAvailable();
        if (!isAvailable) {
            ToastUtils.getInstance().showToast(R.string.net_connect_error);
        }
        return isAvailable;
    }

    /**
     * False for a click that follows the last accepted one within CLICK_INTERVAL.
     */
    public boolean canClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    @Override
    public boolean isActivityInvalid() {
        return isFinishing() || isDestroyed();
    }

    public void addFragment(int containerId, Fragment fragment) {
        fragmentContainerId = containerId;
        getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment, fragment.getClass().getName())
                .commit();
    }

    public void replaceFragment(int containerId, Fragment fragment) {
        fragmentContainerId = containerId;
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment, fragment.getClass().getName())
                .commit();
    }

    @Override
    public void loadRootFragment(int containerId, Fragment toFragment) {
        fragmentContainerId = containerId;
        super.loadRootFragment(containerId, toFragment);
    }

    /**
     * Shows the fragment over the visible ones in the last used container, on the back stack, so
     * Back returns to the fragment shown before.
     */
    public void showFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (Fragment added : fm.getFragments()) {
            if (added != fragment && added.isVisible()) {
                transaction.hide(added);
            }
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(fragmentContainerId, fragment, fragment.getClass().getName());
        }
        transaction.addToBackStack(fragment.getClass().getName()).commit();
    }
}
