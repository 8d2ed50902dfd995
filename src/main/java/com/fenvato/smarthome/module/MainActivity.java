/*
 * Runs at launch: it goes full screen, keeps any notification type from the launching intent, and
 * makes sure storage and phone-state permissions are granted before routing. routeNext then opens
 * the guide when the guide value has moved past the saved one. Otherwise it lets SplashPresenter
 * choose between login and home. Whichever screen is chosen replaces this one.
 */
package com.fenvato.smarthome.module;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.common.helper.PermissionChecker;
import com.fenvato.smarthome.common.helper.PermissionsActivity;
import com.fenvato.smarthome.common.utils.DateUtils;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.manager.MessageManager;
import com.fenvato.smarthome.module.home.HomeActivity;
import com.fenvato.smarthome.module.login.LoginActivity;
import com.fenvato.smarthome.storage.AppSp;

public class MainActivity extends BaseActivity implements SplashPresenter.SplashView {
    SplashPresenter presenter;
    /**
     * Notification type from the launching intent; it stays null when the extra is absent, and
     * only navigateToHome reads it.
     */
    String launchTarget;
    final String[] permissions = new String[] {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this call comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        if (getIntent() != null) {
            launchTarget = getIntent().getStringExtra(MessageManager.notificationTypeKey);
        }

        PermissionChecker checker = new PermissionChecker(this);
        if (checker.lacksAnyPermission(permissions)) {
            // Request code 100 is the code onActivityResult checks, and routing resumes only from
            // there.
            PermissionsActivity.requestPermissions(this, 100, permissions);

        } else {
            routeNext();
        }
    }


    private void routeNext() {
        int saved = AppSp.getInt("GuidUpdate");
        int guidUpdate = DateUtils.getGuideUpdateValue();
        // GuideActivity saves the current value when its last-page button is used, so afterwards
        // the two values are equal and the presenter path runs.
        if (guidUpdate > saved) {
            startActivity(new Intent(this, GuideActivity.class));
            finish();
        } else {
            this.presenter = new SplashPresenter(this, this);
            presenter.showDefaultLoading();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            // Only PERMISSIONS_GRANTED continues routing. Any other result for request 100 ends the
            // process.
            if (resultCode == PermissionsActivity.PERMISSIONS_GRANTED) {
                routeNext();

            } else {
                ResourceUtils.showToast(R.string.auth_failed);
                ResourceUtils.postOnMainThreadDelayed(() -> {
                    System.exit(0);
                }, 2000L);
            }
        }
    }

    @Override
    public void navigateToLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }


    @Override
    public void navigateToHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        // Only the home path forwards the notification type; the login path drops it.
        if (!TextUtils.isEmpty(launchTarget)) {
            intent.putExtra(MessageManager.notificationTypeKey, launchTarget);
        }
        startActivity(intent);
        finish();
    }


}
