package com.fenvato.smarthome.module.home;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.common.utils.ActivityStack2;
import com.fenvato.smarthome.common.views.dialog.CustomDialog;
import com.fenvato.smarthome.manager.SessionManager;

/**
 * Window-less activity that shows a pushed notice as a dialog over whatever screen is on top
 * ("showDialogType"; text in "message"):
 * 2 a message, 3 the account logged in on another phone, 4 this phone was logged out by another
 * login, 5 the family was deactivated, 7 the user was removed from the family.
 */
public class DialogActivity extends BaseActivity {

    public static final int TYPE_MESSAGE = 2;
    public static final int TYPE_OTHER_LOGIN = 3;
    public static final int TYPE_KICKED_OUT = 4;
    public static final int TYPE_FAMILY_DEACTIVED = 5;
    public static final int TYPE_REMOVED_FROM_FAMILY = 7;

    private int dialogType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogType = getIntent().getIntExtra("showDialogType", TYPE_MESSAGE);
        showNoticeDialog(getIntent().getStringExtra("message"));
    }

    private void showNoticeDialog(String message) {
        CustomDialog.AlertDialogBuilder builder = new CustomDialog.AlertDialogBuilder(this, false);
        builder.setTitle(R.string.notice);
        switch (dialogType) {
            case TYPE_OTHER_LOGIN:
            case TYPE_KICKED_OUT:
                builder.setMessage(R.string.same_account_login_tip);
                break;
            case TYPE_FAMILY_DEACTIVED:
                builder.setMessage(R.string.family_deactived_tip);
                break;
            case TYPE_REMOVED_FROM_FAMILY:
                builder.setMessage(TextUtils.isEmpty(message) ? getString(R.string.you_have_been_users) : message);
                break;
            default:
                builder.setMessage(message == null ? "" : message);
                break;
        }
        builder.setPositiveButton(R.string.knowit, (dialog, which) -> {
            dialog.dismiss();
            onConfirmed();
        });
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    private void onConfirmed() {
        if (dialogType == TYPE_KICKED_OUT) {
            // The login was taken over: this phone's session ends.
            SessionManager.clearSession();
            ActivityStack2.logoutToLogin();
        } else if (dialogType == TYPE_FAMILY_DEACTIVED || dialogType == TYPE_REMOVED_FROM_FAMILY) {
            // The current family is gone: the home screen takes over and switches family.
            ActivityStack2.startHomeWithType("be_quit");
        }
        finish();
    }
}
