/*
 * Runs the forgot-password screen. It sends an SMS verification code for one phone number, or
 * resumes the wait for one already sent, ticks a countdown once per second on the main thread, and
 * checks and submits the new password. The send time and the phone are stored in shared
 * preferences, so reopening the screen for the same number within 60 seconds resumes the countdown
 * instead of sending again; a successful reset removes both. The handler and the send callback
 * share the countdown value, and onStop stops any pending ticks.
 */
package com.fenvato.smarthome.module.login.forget;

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
import com.fenvato.smarthome.module.login.vo.FoundPasswordVo;
import com.fenvato.smarthome.storage.hw.HwSharedPreferences;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.services.CommenService;

public class ForgetPasswordPresenter extends BasePresenter<ForgetPasswordPresenter.ForgetPasswordView> {

    Handler handler = null;

    int countdownSeconds = 0;

    String phone;

    public ForgetPasswordPresenter(ForgetPasswordView view, Context context, String phone) {
        super(view, context);
        this.phone = phone;
        // Each tick shows the current value, then decrements it, and queues the next tick one
        // second later while the value is still zero or more. Starting from 60, the view receives
        // 60, 59, ... 0; after 0 the value is -1 and no tick is queued.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    view.showCountdown(countdownSeconds--);
                    if (countdownSeconds >= 0) {
                        handler.sendEmptyMessageDelayed(1, 1000);
                    }
                }
            }
        };
    }

    /**
     * Resumes only when the last code went to this same phone less than 60 seconds ago; otherwise
     * it requests a new code.
     */
    public void resumeOrSendCode() {
        Long sendTime = HwSharedPreferences.getLong("reset_sms_code_time");
        String sendPhone = HwSharedPreferences.getString("reset_sms_send_phone");
        if (!TextUtils.isEmpty(sendPhone) && phone.equals(sendPhone) && (System.currentTimeMillis() - sendTime) < 60 * 1000) {
            //继续
            countdownSeconds = (int) (60 - (System.currentTimeMillis() - sendTime) / 1000);
            handler.sendEmptyMessage(1);
        } else {
            //重新发送
            sendSmsCode();
        }
    }

    public void sendSmsCode() {
        view.showLoading("", false);
        CommenService.sendSmsCheckCode(phone, "3", new HttpCallback() {
            @Override
            public void onResponse(Object data) {
                DataResult<ESmsCode> eSmsCodeDataResult = (DataResult<ESmsCode>) data;
                handleSendResponse(eSmsCodeDataResult);
            }

            public void handleSendResponse(DataResult<ESmsCode> result) {
                view.dismissLoading();
                // Only a response code of "1" counts as sent; any other code, like an error,
                // offers the resend button again.
                if ("1".equals(result.data.code)) {
                    // The time and phone are recorded before the countdown starts, which is what
                    // lets resumeOrSendCode pick up the remaining time later.
                    HwSharedPreferences.setLong("reset_sms_code_time", System.currentTimeMillis());
                    HwSharedPreferences.setString("reset_sms_send_phone", phone);
                    view.showToastById(R.string.sms_send_success);
                    countdownSeconds = 60;
                    handler.sendEmptyMessage(1);
                } else {
                    view.showToastById(R.string.sms_send_failed);
                    view.showResendButton();
                }
            }

            @Override
            public void onError(AppException exception) {
                view.dismissLoading();
                view.showToast(exception.getErrorMessage());
                view.showResendButton();
            }
        });

    }

    /**
     * Checks run in a fixed order and stop at the first failure, each with its own message: code,
     * empty password, Chinese characters, symbols, PasswordValidator, then the confirmation.
     */
    public void resetPassword(String passWord, String prePassWord, String checkCode) {
        if (TextUtils.isEmpty(checkCode)) {
            view.showToastById(R.string.code_empty_tips);
            return;
        }
        if (TextUtils.isEmpty(passWord)) {
            view.showToastById(R.string.register_enter_password);
            return;
        }
        // Rejects a 6 to 16 character password that contains any character in U+4E00 to U+9FA5;
        // other lengths fall through to the later checks.
        if (passWord.matches("^(?=.*[\\u4E00-\\u9FA5].*).{6,16}$")) {
            view.showToastById(R.string.checked_pwd_chinese_characters);
            return;
        }
        // Uses the same length window but rejects anything that is not an ASCII letter or digit,
        // so "abc123!" stops here while "abc123" goes on.
        if (passWord.matches("^(?=.*[^0-9a-zA-Z].*).{6,16}$")) {
            view.showToastById(R.string.checked_pwd_symbol);
            return;
        }
        // A result of 0 means the password passed; any other value is a string resource id, shown
        // as is.
        int checkedResult = PasswordValidator.validatePassword(passWord);
        if (checkedResult != 0) {
            view.showToastById(checkedResult);
            return;
        }
        if (TextUtils.isEmpty(prePassWord)) {
            view.showToastById(R.string.hintPassWordAgain);
            return;
        }
        if (!passWord.equals(prePassWord)) {
            view.showToastById(R.string.input_password_differ);
            return;
        }
        view.showDefaultLoading();
        FoundPasswordVo param = new FoundPasswordVo();
        param.mobilePhone = phone;
        param.checkCode = checkCode;
        param.passWord = passWord;
        param.prePassWord = prePassWord;
        UserManager.getInstance().findPassword(param, new HttpCallback() {
            @Override
            public void onResponse(Object data) {
                DataResult<Boolean> result = (DataResult<Boolean>) data;
                handleResponse(result);
            }

            public void handleResponse(DataResult<Boolean> result) {
                view.dismissLoading();
                // On success the saved time and phone are removed on a pool thread, so the next
                // visit sends a fresh code.
                if (result.data) {
                    ThreadPoolManager.execute(() -> {
                        HwSharedPreferences.remove("reset_sms_code_time");
                        HwSharedPreferences.remove("reset_sms_send_phone");
                    });
                    view.showToastById(R.string.change_password_success);
                    view.onPasswordResetSuccess();
                } else {
                    view.showToastById(R.string.change_password_fail);
                }

            }

            @Override
            public void onError(AppException exception) {
                LogUtils.error(TAG, exception.getMessage());
                view.dismissLoading();
                // Error code "400" is shown as a wrong verification code; other errors show the
                // server message.
                if ("400".equals(exception.getErrorCode())) {
                    view.showToastById(R.string.verify_code_error);
                } else {
                    view.showToast(exception.getErrorMessage());
                }
            }
        });


    }

    @Override
    public void onStop() {
        super.onStop();
        // A null token removes every pending message, which ends the countdown.
        handler.removeCallbacksAndMessages(null);
    }

    public interface ForgetPasswordView extends BaseView {

        void showCountdown(int seconds);

        void showResendButton();

        void onPasswordResetSuccess();

    }
}
