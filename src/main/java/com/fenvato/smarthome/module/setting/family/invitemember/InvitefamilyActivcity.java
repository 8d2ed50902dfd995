/*
 * Lets the user type a phone number, or pick one from the contact screen, and invites that number
 * into the current family. The text watcher enables the invite button only at 11 characters that
 * pass RegexUtils.isValidPhone. A click checks the number again against a resource pattern, and
 * then sendInvite calls FamilyManager2. A number picked on the contact screen comes back in
 * onActivityResult and is written into the field, which runs the same watcher. On success the
 * activity returns RESULT_OK and closes.
 */
package com.fenvato.smarthome.module.setting.family.invitemember;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.common.callback.SimpleTextWatcher;
import com.fenvato.smarthome.common.exception.AppException;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.RegexUtils;
import com.fenvato.smarthome.common.views.ClearEditText;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.EFamily;
import com.fenvato.smarthome.manager.FamilyManager2;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.storage.szs.HttpCallback;

/**
 * 邀请家庭成员
 */
public class InvitefamilyActivcity extends BaseActivity {
    public static final String TAG = InvitefamilyActivcity.class.getCanonicalName();

    private CustomTitleBar titleBar;
    private ClearEditText phoneEdit;
    private Button inviteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_family);
        initViews();
    }

    private void initViews() {
        titleBar = (CustomTitleBar) findViewById(R.id.title);
        titleBar.setIvLeftOnClickListener(v -> finish());
        phoneEdit = (ClearEditText) findViewById(R.id.invite_etw_phone);
        // Caps input at 11 characters and brings up a numeric keyboard; the watcher treats exactly
        // 11 characters as a complete number.
        phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneEdit.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                String phone = phoneEdit.getText().toString();
                // Below 11 characters the button is disabled. At 11, an invalid number only shows
                // a toast and leaves the button's state as it was.
                if (phone != null && 11 == phone.length()) {
                    if (!RegexUtils.isValidPhone(phone)) {
                        showToast(R.string.phone_format_error);
                    } else {
                        inviteButton.setEnabled(true);
                    }
                } else {
                    inviteButton.setEnabled(false);
                }
            }
        });

        inviteButton = (Button) findViewById(R.id.welcome_familyBtn);
        inviteButton.setEnabled(false);
        inviteButton.setOnClickListener(new InviteActivityClickListener());
        findViewById(R.id.img_contact).setOnClickListener(new InviteActivityClickListener());

    }


    /**
     * Checks again at click time: empty input shows the username hint, a number that does not
     * match the checkphonematchs pattern shows an error, and only a match starts the invite.
     */
    private void checkPhone(String phone) {
        if (phone.isEmpty()) {
            showToast(R.string.login_hint_username);
        } else if (!phone.matches(getString(R.string.checkphonematchs))) {
            showToast(R.string.inputphonerror);
        } else {
            startInvite(phone);
        }
    }

    private void startInvite(String phone) {
        showLoading(getString(R.string.inviting), false);
        sendInvite(phone);
    }


    private void sendInvite(String phone) {
        EFamily family = SessionManager.currentFamily;
        // Invites the number into SessionManager.currentFamily by its familyCode; both callback
        // paths dismiss the loading dialog that startInvite showed.
        FamilyManager2.getInstance().inviteUser(family.familyCode, phone, new HttpCallback() {
            @Override
            public void onError(AppException exception) {
                dismissLoading();
                LogUtils.error(TAG, exception.getMessage());
                // A business error gets the plain failure toast, and any other error appends its
                // error message.
                if (exception.isBussinessError()) {
                    showToast(R.string.invite_failure);
                } else {
                    showToast(getString(R.string.invite_failure) + ":" + exception.getErrorMessage());
                }
            }

            @Override
            public void onResponse(Object response) {
                handleInviteResult((DataResult) response);
            }

            // The DataResult content is not read: receiving a response is enough to set RESULT_OK
            // and finish.
            public void handleInviteResult(DataResult<Boolean> response) {
                dismissLoading();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() pointing at the newest intent when the activity is reused.
        setIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 is the contact screen started by the click listener. On RESULT_OK the
        // picked number fills the field and the cursor moves to its end.
        if (requestCode == 0) {
            if (RESULT_OK == resultCode) {
                String phoneNum = data.getStringExtra("select_phone_number");
                phoneEdit.setText(phoneNum);
                phoneEdit.setSelection(phoneEdit.getText().length());
            }
        }
    }

    class InviteActivityClickListener implements View.OnClickListener {
        @Override
        public void onClick(View clickView) {
            // One listener class serves both the invite button and the contact icon, told apart by
            // view id.
            switch (clickView.getId()) {
                case R.id.welcome_familyBtn:
                    checkPhone(phoneEdit.getInputText());
                    break;
                case R.id.img_contact:
                    Intent intent = new Intent(InvitefamilyActivcity.this, ContactActivity.class);
                    intent.putExtra("skipType", "mainActivity");
                    startActivityForResult(intent, 0);
                    break;
                default:
                    break;
            }
        }
    }
}
