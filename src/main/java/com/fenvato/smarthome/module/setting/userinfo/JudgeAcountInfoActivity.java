/*
 * Lets the user confirm their password and then bind a new phone number with an SMS code. The
 * "From" extra picks the header texts, and the password dialog compares the entry with the stored
 * "USER_PWD". On a match it swaps the bind layout for the change layout. There, bt_send checks the
 * number and posts to v1/sms/sendcode, starting a countdown driven by WeakHandler message 1.
 * bt_sure checks the number and code and posts to v1/user/bindmobile; on retcode 0 it updates the
 * stored phone and the session user and returns "newPhone" with RESULT_OK.
 */
package com.fenvato.smarthome.module.setting.userinfo;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.service.user.IUserService;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.common.callback.JsonObjectCallback;
import com.fenvato.smarthome.common.http.HttpMediaTypes;
import com.fenvato.smarthome.common.utils.StringUtils2;
import com.fenvato.smarthome.common.utils.ScreenUtils;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.AppUtils;
import com.fenvato.smarthome.common.utils.ViewUtils;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.UserUtils;
import com.fenvato.smarthome.common.views.ClearEditText;
import com.fenvato.smarthome.common.views.dialog.CustomDialog;
import com.fenvato.smarthome.entity.EUser;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.storage.hw.HwSharedPreferences;
import com.fenvato.smarthome.storage.szs.HttpUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements WeakHandler.Callback2 so the handler built in onCreate can deliver countdown messages
 * to handleMessage.
 */
public class JudgeAcountInfoActivity extends BaseActivity implements View.OnClickListener, WeakHandler.Callback2
{

	private static final String TAG = JudgeAcountInfoActivity.class.getName();

	private TextView	titleText;

	private ImageView	leftButton;
	private Button	judgeSureButton;

	private ProgressBar	progressBar;

	/**
	 * Holds the "From" extra. "ChangePhone" and "BIND_EMAIL" set up the header and enable the
	 * password dialog; any other value leaves the layout defaults.
	 */
	private String		fromType;

	private int						titleResId;

	private TextView	phoneNumberText;

	/**
	 * Either the phone passed in the intent or the email from HwSharedPreferences; it is shown
	 * after a label in phoneNumberText.
	 */
	private String	currentAccount;

    private View bindPhoneLayout;
    private View changePhoneLayout;

    private ClearEditText phoneEdit;
    private EditText codeEdit;
    private Button sendButton;
    private Button confirmButton;

    /**
     * Carries only what==1 ticks, one per second while the resend countdown runs.
     */
    private WeakHandler<WeakHandler.Callback2> messageHandler;

    IUserService userService = HwNetopenMobileSDK.getService(IUserService.class);
    private String accountType = "2";
    /**
     * Seconds left before the send button is re-enabled; set to 60 on a successful send and
     * decremented once per tick in handleMessage.
     */
    int countdown = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivty_judge_user_info);

		fromType = this.getIntent().getStringExtra("From");

        // Created before any send request can be made, because the success callback posts to it
        // immediately.
        messageHandler = new WeakHandler<>(this);
		initViews();
	}

	protected void initViews()
	{
		View view = findViewById(R.id.judge_acount_info_default_includ);
        int statusBarHeight = ScreenUtils.getStatusBarHeight(ResourceUtils.getContext());
        // Adds the status bar height as top padding so the header content sits below the status
        // bar.
        view.setPadding(view.getPaddingLeft(), statusBarHeight , view.getPaddingRight() , view.getPaddingBottom());
		titleText = (TextView)findViewById(R.id.topdefault_centertitle);
		leftButton = (ImageView)findViewById(R.id.topdefault_leftbutton);
		phoneNumberText = (TextView) findViewById(R.id.tv_phoneNumber);
		judgeSureButton = (Button)findViewById(R.id.judgeinfo_sure);
		progressBar = (ProgressBar)findViewById(R.id.top_progressBar);
		leftButton.setOnClickListener(this);
		judgeSureButton.setOnClickListener(this);
		if ("ChangePhone".equals(fromType))
		{
            currentAccount = getIntent().getStringExtra("phone");
			titleText.setText(R.string.bind_phone);
            titleResId = R.string.modify_bind_phone;
			findViewById(R.id.ll_inputedit).setVisibility(View.VISIBLE);
            findViewById(R.id.band_phone_image).setVisibility(View.VISIBLE);
            phoneNumberText.setText(getString(R.string.band_phone_number) + currentAccount);
            findViewById(R.id.tv_area_code).setVisibility(View.GONE);
            judgeSureButton.setText(R.string.bindphone_changephone);
		}
        else if ("BIND_EMAIL".equals(fromType))
        {
            currentAccount = HwSharedPreferences.getString("email");
            titleText.setText(R.string.bind_email);
            titleResId = R.string.bind_email;

            findViewById(R.id.ll_inputedit).setVisibility(View.GONE);
            phoneNumberText.setText(getString(R.string.band_email) + currentAccount);
            findViewById(R.id.tv_area_code).setVisibility(View.GONE);
            judgeSureButton.setText(R.string.change_email);
        }
		judgeSureButton.setVisibility(View.GONE);

        bindPhoneLayout = findViewById(R.id.ll_bind_phone);
        changePhoneLayout = findViewById(R.id.ll_change_phone);

        // Starts on the bind layout; the change layout with the phone and code inputs appears only
        // after verifyPassword succeeds.
        bindPhoneLayout.setVisibility(View.VISIBLE);
        changePhoneLayout.setVisibility(View.GONE);

        phoneEdit = (ClearEditText)findViewById(R.id.et_phone);
        codeEdit = (EditText)findViewById(R.id.et_code);
        sendButton = (Button)findViewById(R.id.bt_send);
        sendButton.setOnClickListener(this);
        confirmButton = (Button)findViewById(R.id.bt_sure);
        confirmButton.setOnClickListener(this);
	}

	private void showPasswordDialog()
	{
		CustomDialog.AlertDialogBuilder builder = new CustomDialog.AlertDialogBuilder(this, true);
		builder.setTitle(R.string.verify_password);

        if ("BIND_EMAIL".equals(fromType)) {
            builder.setMessage(getApplicationContext().getResources().getString(R.string.verify_email_dialog));
        }

		builder.setInputVisible(true);
		builder.setInputHint(getString(R.string.bindphone_changephone_inputpwd));
		builder.setPositiveButton(R.string.dialog_OK, new DialogInterface.OnClickListener()
        {

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// The anonymous listener captures the builder to read the dialog's input. An empty
				// entry returns before dismiss() is reached, so this handler does not close the
				// dialog.
				String password = builder.getInputText();
				if (password.isEmpty())
				{
					ToastUtils.getInstance().showToast(R.string.login_hint_password);
					return;
				}

				// verifyPassword runs before dismiss(), so its error toast and the layout swap
				// happen while the dialog is closing.
				verifyPassword(password);
                dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.dialog_Cancle, new DialogInterface.OnClickListener()
        {

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
                dialog.dismiss();
			}
		});
        builder.setMessage(getApplicationContext().getResources().getString(R.string.verify_phone_dialog));
		CustomDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
	}

    //密码验证
    private void verifyPassword(String password) {
	    // Checks only against the password saved locally under "USER_PWD", with no network call. A
	    // blank or different entry shows pwd_error and keeps the bind layout.
	    if(StringUtils2.isBlank(password) || !password.equals(HwSharedPreferences.getString("USER_PWD"))) {
	        ToastUtils.getInstance().showToast(R.string.pwd_error);
	        return;
        }

        bindPhoneLayout.setVisibility(View.GONE);
        changePhoneLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The valid case is tested first, so a good number never shows a toast. Otherwise a null or
     * blank input gets the empty-number message, and anything else, such as "1380000", gets
     * phone_number_error.
     */
    private boolean checkPhoneNumber(String phone) {
		if (AppUtils.hasLength(phone, 11) && AppUtils.isPhoneNumber(phone)) {
            return true;
        } else if (AppUtils.isNullOrBlank(phone)) {
		    ToastUtils.getInstance().showToast(R.string.error_phonenumber_empty);
		    return false;
        } else {
            ToastUtils.getInstance().showToast(R.string.phone_number_error);
		    return false;
        }
    }

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		LogUtils.debug(TAG, "onDestroy");
	}

	/**
	 * Posts {"mobile": mobile, "type": 3} as JSON and reports the outcome through the callback
	 * below; the countdown starts only after the server confirms.
	 */
	public void sendSmsCode(final String mobile) {
        JSONObject requestInfo = new JSONObject();
        try {
            requestInfo.put("mobile", mobile);
            requestInfo.put("type", 3);

            OkHttpUtils.postString()
                    .url(HttpUtils.getBaseApi() + "v1/sms/sendcode")
                    .mediaType(HttpMediaTypes.JSON_MEDIA_TYPE)
                    .content(requestInfo.toString())
                    .build()
                    .execute(new JsonObjectCallback() {

                        @Override
                        public void onResponse(Object response, int id) {
                            handleSendSmsResponse((JSONObject) response, id);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            LogUtils.debug(TAG, "send sms error : " + e.getMessage());
                            ToastUtils.getInstance().showToast(R.string.send_sms_failed);
                        }

                        public void handleSendSmsResponse(JSONObject response, int id) {
                            LogUtils.debug(TAG, "send sms response : " + response);
                            if (response != null) {
                                try {
                                    int retcode = response.getInt("retcode");
                                    // Only retcode 0 counts as sent. A non-zero retcode, a missing
                                    // "retcode" key (JSONException) or a null response all fall
                                    // through to the failure toast below.
                                    if (retcode == 0) {
                                        LogUtils.debug(TAG, "send sms success");
                                        // Set before the first message, so the first tick shows
                                        // 60. Ticks then run down to 0, and the next one restores
                                        // the retry label, about a minute in all.
                                        countdown = 60;
                                        ToastUtils.getInstance().showToast(String.format(getString(R.string.register_send_code_tips), mobile));
                                        messageHandler.sendEmptyMessage(1);
                                        return;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            LogUtils.error(TAG, "send sms failed response is null");
                            showToast(R.string.send_sms_failed);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.error(TAG, "send sms failed json exception");
            showToast(R.string.send_sms_failed);
        }
    }

	/**
	 * Posts {"check_code": smsCode, "userreginfo": {"ol_user_id": current user id, "mobile":
	 * mobile}} so the server can bind the number after checking the SMS code.
	 */
	public void changePhone(final String mobile, String smsCode) {
        JSONObject requestInfo = new JSONObject();
        try {
            requestInfo.put("check_code", smsCode);
            JSONObject userreginfo = new JSONObject();
            userreginfo.put("ol_user_id", SessionManager.getCurrentUserId());
            userreginfo.put("mobile", mobile);
            requestInfo.put("userreginfo", userreginfo);

            OkHttpUtils.postString()
                        .url(HttpUtils.getBaseApi() + "v1/user/bindmobile")
                        .mediaType(HttpMediaTypes.JSON_MEDIA_TYPE)
                        .content(requestInfo.toString())
                        .build()
                        .execute(new JsonObjectCallback() {

                            @Override
                            public void onResponse(Object response, int id) {
                                handleChangePhoneResponse((JSONObject) response, id);
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                LogUtils.debug(TAG, "change phone error : " + e.getMessage());
                                ToastUtils.getInstance().showToast(R.string.change_phone_failed);
                            }

                            public void handleChangePhoneResponse(JSONObject response, int id) {
                                LogUtils.debug(TAG, "change phone response : " + response);
                                if (response != null) {
                                    try {
                                        int retcode = response.getInt("retcode");
                                        if (retcode == 0) {
                                            LogUtils.debug(TAG, "change phone success");
                                            ToastUtils.getInstance().showToast(R.string.change_phone_success);

                                            // On success the new number is recorded in three
                                            // places: the "phone" preference, the session user,
                                            // and the result intent under "newPhone".
                                            HwSharedPreferences.setString("phone", mobile);
                                            // The object returned by UserUtils.copyUser gets the
                                            // new mobilePhone and is then stored with
                                            // SessionManager.setCurrentUser.
                                            EUser user = UserUtils.copyUser(SessionManager.getCurrentUser());
                                            user.mobilePhone = mobile;
                                            SessionManager.setCurrentUser(user);

                                            Intent intent = new Intent();
                                            intent.putExtra("newPhone", mobile);
                                            setResult(RESULT_OK, intent);
                                            finish();
                                            return;
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                showToast(R.string.change_phone_failed);
                            }
                        });
        } catch (JSONException e) {
            e.printStackTrace();
            showToast(R.string.change_phone_failed);
        }
    }

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.topdefault_leftbutton:
				finish();
				break;

			case R.id.judgeinfo_sure:
				// The password dialog opens only for the two known types; other types make this
				// button do nothing.
				if ("ChangePhone".equals(fromType) || "BIND_EMAIL".equals(fromType))
				{
					showPasswordDialog();
				}
				break;

			case R.id.bt_sure:
                // The phone number is checked first, then a blank code stops with a toast. The
                // keyboard is hidden before the request is sent.
                if(checkPhoneNumber(phoneEdit.getInputText())) {
                    String smsCode = codeEdit.getText().toString();
                    if (StringUtils2.isBlank(smsCode)) {
                        ToastUtils.getInstance().showToast(getString(R.string.error_verifyCode_empty));
                        return;
                    }

                    ScreenUtils.hideSoftInput(this, codeEdit);
                    changePhone(phoneEdit.getInputText(), smsCode);
                }
				break;

            case R.id.bt_send:
                // The send button is disabled only when the first countdown tick runs, so every
                // tap before a successful response sends another request.
                if (checkPhoneNumber(phoneEdit.getInputText())) {
                    sendSmsCode(phoneEdit.getInputText());
                }
                break;

			default:
				break;
		}

	}

	@Override
	public void handleMessage(Message msg)
	{
		if(msg.what == 1) {
            // Shows the current value and then decrements it. With countdown 1 the label shows 1
            // and countdown becomes 0, so it stays disabled; the next tick shows 0 and goes to -1,
            // which restores the retry label and enables the button.
            sendButton.setText(String.format(getString(R.string.register_send_code_time), countdown--));
            if (countdown >= 0) {
                ViewUtils.setEnabled(sendButton, false);
                messageHandler.sendEmptyMessageDelayed(1, 1000);
            } else {
                sendButton.setText(R.string.register_send_code_retry);
                ViewUtils.setEnabled(sendButton, true);
            }
        }
	}
}
