/*
 * Takes a phone number from the arguments and shows it masked, then has the presenter resume or
 * send an SMS code. The user then enters the code and the new password twice. Three flags record
 * whether each field is long enough, and the confirm button is enabled only while all three are
 * set. The presenter drives the send button through showCountdown, reports success through
 * onPasswordResetSuccess, and is stopped in onDetach.
 */
package com.fenvato.smarthome.module.login.forget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseFragment;
import com.fenvato.smarthome.common.callback.SimpleTextWatcher;
import com.fenvato.smarthome.common.utils.MaxLengthInputFilter;
import com.fenvato.smarthome.common.utils.ViewUtils;
import com.fenvato.smarthome.common.views.ClearEditText;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.module.login.LoginFragment;

public class ForgetPasswordFragment extends BaseFragment implements ForgetPasswordPresenter.ForgetPasswordView {
    @BindView(R.id.toolbar)
    CustomTitleBar toolbar;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.bt_send)
    Button btSend;
    @BindView(R.id.et_code)
    ClearEditText etCode;
    @BindView(R.id.et_password)
    ClearEditText etPassword;
    @BindView(R.id.et_password_two)
    ClearEditText etPasswordTwo;
    @BindView(R.id.bt_sure)
    Button btSure;
    /**
     * Each flag mirrors its field's last length check: the code needs at least 4 characters and
     * each password at least 6.
     */
    private boolean codeFilled = false;
    private boolean passwordFilled = false;
    private boolean passwordTwoFilled = false;

    private String maskedPhone;

    /**
     * Created in onViewCreated only when a phone argument exists, so it stays null if the fragment
     * leaves early.
     */
    ForgetPasswordPresenter presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Pan mode shifts the window to keep the focused field visible when the keyboard opens,
        // instead of resizing the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        View mView = inflater.inflate(R.layout.fragment_forget_password, null);
        ButterKnife.bind(this, mView);
        return mView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing or empty phone argument leaves this screen at once, before any presenter
        // exists.
        String phone = getArguments().getString("phone", "");
        if(TextUtils.isEmpty(phone)) {
            popBack();
            return;
        }
        // Keeps the first three and the last four digits of an eleven-digit run and hides the
        // middle four, e.g. 12345678901 becomes 123****8901. Input with no such run is left
        // unchanged.
        maskedPhone = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        presenter = new ForgetPasswordPresenter(this, getContext(), phone);
        setupViews();
        presenter.resumeOrSendCode();
    }

    private void setupViews() {
        tvTips.setText(String.format(getString(R.string.register_send_code_tips), maskedPhone));
        toolbar.setIvLeftOnClickListener(view -> popBack());
        // Both password fields are capped at 16 characters by MaxLengthInputFilter, which is given
        // the password_check_length string.
        etPassword.setFilters(new InputFilter[]{new MaxLengthInputFilter(16, R.string.password_check_length)});
        etPasswordTwo.setFilters(new InputFilter[]{new MaxLengthInputFilter(16, R.string.password_check_length)});
        // All three watchers follow one rule. A field reaching its minimum enables the button only
        // if the other two flags are set too, but a field dropping below its minimum disables the
        // button directly. For example, a 3-character code disables it even when both passwords
        // have 6 or more characters.
        etCode.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() >= 4) {
                    codeFilled = true;
                    if (codeFilled && passwordFilled && passwordTwoFilled) {
                        btSure.setEnabled(true);
                    }
                } else {
                    codeFilled = false;
                    btSure.setEnabled(false);
                }
            }
        });
        etPassword.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() >= 6) {
                    passwordFilled = true;
                    if (codeFilled && passwordFilled && passwordTwoFilled) {
                        btSure.setEnabled(true);
                    }
                } else {
                    passwordFilled = false;
                    btSure.setEnabled(false);
                }
            }
        });
        etPasswordTwo.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() >= 6) {
                    passwordTwoFilled = true;
                    if (codeFilled && passwordFilled && passwordTwoFilled) {
                        btSure.setEnabled(true);
                    }
                } else {
                    passwordTwoFilled = false;
                    btSure.setEnabled(false);
                }
            }
        });
    }


    @OnClick({R.id.bt_send, R.id.bt_sure, R.id.forget_root})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_send:
                presenter.sendSmsCode();
                break;
            case R.id.bt_sure:
                // The fragment does not compare the two passwords; both go to resetPassword
                // together with the code.
                String code = etCode.getText().toString();
                String password = etPassword.getText().toString();
                String passwordTwo = etPasswordTwo.getText().toString();
                presenter.resetPassword(password, passwordTwo, code);
                break;
            case R.id.forget_root:
                // Tapping the background root hides the soft keyboard for this fragment's window.
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);//强制隐藏键盘
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The presenter is null when onViewCreated returned early for a missing phone, so onStop
        // is skipped then.
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    public void showCountdown(int remainingSeconds) {
        // Any positive count disables the send button and fills the countdown text, e.g. 30 shows
        // thirty seconds left. Zero or below restores the retry label and the white text and
        // re-enables the button.
        if (remainingSeconds > 0) {
            ViewUtils.setEnabled(btSend, false);
            btSend.setText(String.format(getString(R.string.register_send_code_time), remainingSeconds));
            btSend.setTextColor(getResources().getColor(R.color.linkhome_btn_pressed));
        } else {
            btSend.setText(R.string.register_send_code_retry);
            btSend.setTextColor(getResources().getColor(R.color.white));
            ViewUtils.setEnabled(btSend, true);
        }
    }

    @Override
    public void onPasswordResetSuccess() {
        // Back to the login screen at the root of the stack.
        getFragmentManager().popBackStack(null, android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Does nothing; the retry label is shown through showCountdown once the count reaches zero.
     */
    @Override
    public void showResendButton() {

    }
}
