/*
 * Decides at startup whether a stored session can go straight to home. It reads the saved token,
 * the saved user JSON and the login type, then calls one of the view's two navigation methods.
 */
package com.fenvato.smarthome.module;

import android.content.Context;
import android.text.TextUtils;

import com.fenvato.smarthome.base.BasePresenter;
import com.fenvato.smarthome.base.BaseView;
import com.fenvato.smarthome.common.utils.JsonUtils;
import com.fenvato.smarthome.entity.EUser;
import com.fenvato.smarthome.manager.FamilyManager2;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.storage.AppSp;
import com.fenvato.smarthome.storage.hw.HwSharedPreferences;

public class SplashPresenter extends BasePresenter<SplashPresenter.SplashView> {

	public SplashPresenter(SplashView splashView, Context context) {
		super(splashView, context);
	}

	public void showDefaultLoading() {
		String token = AppSp.getString("token");
		String userjson = AppSp.getString("json_user");
		EUser user = null;
		if(!TextUtils.isEmpty(userjson)) {
			try {
				user = JsonUtils.fromJson(userjson, EUser.class);
			} catch (Exception e) {
				// unreadable stored user: treated as not logged in
			}
		}
		String type = HwSharedPreferences.getString("LOGIN_TYPE");
        // 正常进入
        if (!TextUtils.isEmpty(token) && user != null && !TextUtils.isEmpty(user.getUserId()) && !"LOGIN_TYPE_LOCAL".equals(type)) {
			// Reached only when the token is non-empty, the user parsed with a non-empty id and
			// the login type is not LOGIN_TYPE_LOCAL; anything else, unreadable JSON included,
			// falls through to login below.
			SessionManager.setCurrentUser(user);
			FamilyManager2.getInstance().restoreFamilies();
			view.navigateToHome();
            return;
        }

		view.navigateToLogin();
	}

	public interface SplashView extends BaseView {

		void navigateToLogin();

		void navigateToHome();
	}
}
