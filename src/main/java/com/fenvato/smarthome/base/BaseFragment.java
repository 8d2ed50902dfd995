/*
 * Base for the app's fragments, built on the Fragmentation library's SupportFragment and
 * implementing BaseView, so presenters can drive toasts and loading dialogs through it. One
 * loading dialog is tracked at a time, and both it and the progress dialog are dismissed whenever
 * the fragment is hidden or paused. The startFragment helpers attach a Bundle before passing the
 * fragment to the superclass. The activity-start overrides add the app's open animation, and
 * isActivityInvalid tells presenters whether the host activity can still be touched.
 */
package com.fenvato.smarthome.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.utils.CloudHelper;
import com.fenvato.smarthome.common.utils.NetworkUtils2;
import com.fenvato.smarthome.common.utils.ToastUtils;

import me.yokeyword.fragmentation.SupportFragment;

public abstract class BaseFragment extends SupportFragment implements BaseView{

	public static final String TAG = "BaseFragment";

	/**
	 * Never created in this class; it is only dismissed here, so whoever assigns it relies on the
	 * hide and pause handling below.
	 */
	ProgressDialog progressDialog;
	protected Dialog loadingDialog;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}




	@Override
	public void showToast(String message) {
		ToastUtils.getInstance().showToast(message);
	}

	@Override
	public void showToastById(int messageId) {
	    ToastUtils.getInstance().showToast(messageId);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hiding a fragment, for example when switching to a sibling fragment, closes both dialogs
		// so they are not left over another screen.
		if (hidden) {
			dismissProgressDialog();
			dismissLoading();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		dismissLoading();
		dismissProgressDialog();
	}




	public void startFragment  (SupportFragment fragment,Bundle bundle){
		// The arguments are set before the fragment is handed on, since a fragment's arguments
		// cannot be changed once it has been added and its state saved.
		fragment.setArguments(bundle);
		super.a(fragment);
	}
	public void startFragmentForResult  (SupportFragment fragment,int requestCode,Bundle bundle){
		fragment.setArguments(bundle);
		super.b(fragment,requestCode);
	}


    @Override
    public void showLoading(String msg, boolean cancelable) {
        // Any dialog still showing is closed and replaced, so loadingDialog always refers to the
        // one dismissLoading can reach.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = CloudHelper.createLoadingDialog(getContext(), msg);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.show();
    }

    @Override
    public void showDefaultLoading() {
        // Shows an empty-message loading dialog that the user can cancel.
        showLoading("", true);
    }

    @Override
    public void dismissLoading() {
        // The reference is kept after dismissal; the next showLoading overwrites it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

	protected boolean isActivityAlive() {
		return (m_2 != null && !m_2.isFinishing());
	}
	/**
	 * 检测网络是否可用
	 */
	protected boolean checkNetwork() {
		// When the network is unavailable a net_connect_error toast is shown; the result lets
		// callers return early.
		boolean isAvailable = NetworkUtils2.getInstance().isAvailable();
		if (!isAvailable) {
			ToastUtils.getInstance().showToast(R.string.net_connect_error);
		}
		return isAvailable;
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// The open transition is applied to the host activity right after the start call.
		getActivity().overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		getActivity().overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
	}

	@Override
	public boolean isActivityInvalid() {
		// Lets presenters skip view updates after asynchronous work once the fragment is detached
		// (null activity) or its activity is finishing or destroyed.
		return getActivity() == null
				|| getActivity().isFinishing()
				|| getActivity().isDestroyed();
	}

    @Override
    public void g() {
        super.g();
    }

    @Override
    public void h() {
        super.h();
    }
}
