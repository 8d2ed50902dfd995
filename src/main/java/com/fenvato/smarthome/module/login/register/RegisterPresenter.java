/*
 * Drives the SMS-code registration screen for the phone given at construction. It sends a
 * verification code, runs a once-per-second countdown on the main thread, validates the passwords
 * and code, and submits the registration. The send time and phone are stored under "sms_code_time"
 * and "sms_send_phone", so reopening the screen within 60 seconds for the same phone resumes the
 * countdown instead of sending again. A successful registration removes both keys. initCountdown
 * is the entry point, and onStop must cancel pending ticks.
 */
package com.fenvato.smarthome.module.login.register;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BasePresenter;
import com.fenvato.smarthome.base.BaseView;
import com.fenvato.smarthome.common.exception.AppException;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.PasswordValidator;
import com.fenvato.smarthome.common.utils.ThreadPoolManager;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.ESmsCode;
import com.fenvato.smarthome.manager.UserManager;
import com.fenvato.smarthome.module.appcount.AppCountDispatcher;
import com.fenvato.smarthome.storage.hw.HwSharedPreferences;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.services.CommenService;

public class RegisterPresenter extends BasePresenter<RegisterPresenter.RegisterView> {

    /**
     * Main-looper handler created in the constructor. Message 1 is the countdown tick, and it
     * reposts itself until the counter goes negative.
     */
    Handler handler = null;
    /**
     * Seconds left to show. initCountdown and the send-success path set it, and each tick reads
     * and decrements it.
     */
    int countdownSeconds = 0;
    String sentPhone;
    String phone;

    public interface RegisterView extends BaseView {

        void showCountdown(int countdownSeconds);

        void onSendCodeFailed();

        void onRegisterSuccess();
    }

    public RegisterPresenter(final RegisterView view, Context context, String phone) {
        super(view, context);
        this.phone = phone;
        // Each tick shows the current value and then decrements it. Starting at 60 shows 60, 59 …
        // 0 (61 calls); after 0 is shown the counter is -1, so no further tick is posted.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    view.showCountdown(countdownSeconds--);
                    if (countdownSeconds >= 0) {
                        handler.sendEmptyMessageDelayed(1, 1000L);
                    }
                }
            }
        };
    }

    public void initCountdown() {
        Long sentTime = HwSharedPreferences.getLong("sms_code_time");
        sentPhone = HwSharedPreferences.getString("sms_send_phone");
        // phone.equals runs only when a non-empty phone is stored, so phone must be non-null then.
        // Example: a send 15,400 ms ago gives 60 - 15400/1000 = 60 - 15 = 45 with long division,
        // so the countdown resumes at 45.
        if (!TextUtils.isEmpty(sentPhone) && phone.equals(sentPhone) && ((System.currentTimeMillis() - sentTime) < 60000L)) {
            countdownSeconds = (int) (60L - (System.currentTimeMillis() - sentTime) / 1000L);
            handler.sendEmptyMessage(1);
        } else {
            sendCode();
        }
    }

    public void sendCode() {
        view.showLoading("", false);
        CommenService.sendSmsCheckCode(phone, "2", new HttpCallback<DataResult<ESmsCode>>() {
            @Override
            public void onResponse(DataResult<ESmsCode> result) {
                handleSendCodeResult(result);
            }

            @Override
            public void onError(AppException e) {
                LogUtils.error(TAG, e.getMessage());
                view.dismissLoading();
                view.showToast(e.getErrorMessage());
                view.onSendCodeFailed();
            }

            // A send succeeds only when data.code is "1". The time and phone are saved before the
            // countdown restarts at 60, so a later initCountdown can resume it.
            public void handleSendCodeResult(DataResult<ESmsCode> result) {
                view.dismissLoading();
                if ("1".equals(result.data.code)) {
                    HwSharedPreferences.setLong("sms_code_time", System.currentTimeMillis());
                    HwSharedPreferences.setString("sms_send_phone", phone);
                    view.showToastById(R.string.sms_send_success);
                    countdownSeconds = 60;
                    handler.sendEmptyMessage(1);
                } else {
                    view.showToastById(R.string.sms_send_failed);
                    view.onSendCodeFailed();
                }
            }
        });

    }

    /**
     * Checks run in order and stop at the first failure with its toast: code, password present, no
     * Chinese characters, no symbols, PasswordValidator, confirmation present, confirmation equal.
     * The request is sent only when all pass.
     */
    public void register(String password, String againPassword, String code) {
        if (TextUtils.isEmpty(code)) {
            view.showToastById(R.string.code_empty_tips);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            view.showToastById(R.string.register_enter_password);
            return;
        }
        //密码不能包含中文字符
        if (password.matches("^(?=.*[\\u4E00-\\u9FA5].*).{6,16}$")) {
            view.showToastById(R.string.checked_pwd_chinese_characters);
            return;
        }
        //密码输入规则限制，不能包含符号
        if (password.matches("^(?=.*[^0-9a-zA-Z].*).{6,16}$")) {
            view.showToastById(R.string.checked_pwd_symbol);
            return;
        }
        // 0 means valid; any other value is used directly as the toast's string resource id.
        int ret = PasswordValidator.validatePassword(password);

        if (ret != 0) {
            view.showToastById(ret);
            return;
        }
        if (TextUtils.isEmpty(againPassword)) {
            view.showToastById(R.string.hintPassWordAgain);
            return;
        }
        if (!password.equals(againPassword)) {
            view.showToastById(R.string.input_password_differ);
            return;
        }

        view.showDefaultLoading();
        //注册实现
        UserManager.getInstance().registerUser(phone, password, code, new HttpCallback<DataResult<Boolean>>() {
            @Override
            public void onResponse(DataResult<Boolean> result) {
                handleRegisterResult(result);
            }

            @Override
            public void onError(AppException e) {
                LogUtils.error(TAG, e.getMessage());
                view.dismissLoading();
                // Error code "400" is shown as a wrong verification code; any other error shows
                // the exception message.
                if ("400".equals(e.getErrorCode())) {
                    view.showToastById(R.string.verify_code_error);
                } else {
                    view.showToast(e.getMessage());
                }
            }

            public void handleRegisterResult(DataResult<Boolean> result) {
                view.dismissLoading();
                if (result.data) {
                    view.showToast(context.getString(R.string.register_success));
                    //统计 注册的用户数
                    AppCountDispatcher.recordEvent(context, "event_register", phone);
                    // Removing the stored time and phone means the next registration sends a fresh
                    // code instead of resuming a countdown.
                    ThreadPoolManager.execute(() -> {
                        HwSharedPreferences.remove("sms_code_time");
                        HwSharedPreferences.remove("sms_send_phone");
                    });
                    view.onRegisterSuccess();
                } else {
                    view.showToastById(R.string.register_failed);
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops queued ticks so the countdown stops calling the view once the screen stops.
        handler.removeCallbacksAndMessages(null);
    }

}
