/*
 * Second registration step. It shows the masked phone number, lets the user request an SMS code,
 * and collects the code and the password twice for RegisterPresenter. The fragment itself only
 * enables the register button based on input lengths and draws the countdown on the send button.
 * The presenter is created in onViewCreated after the listeners are set up, and initCountdown is
 * then called on it. ButterKnife binds the views in onCreateView, before any listener uses them.
 */
package com.fenvato.smarthome.module.login.register;

import android.annotation.SuppressLint;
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

public class RegisterFragment extends BaseFragment implements RegisterPresenter.RegisterView {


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
    @BindView(R.id.bt_register)
    Button btRegister;


    RegisterPresenter presenter;

    /**
     * Holds the masked number, used only in the tips text; the raw number goes to the presenter.
     */
    private String phone;



    /**
     * Each flag tracks whether one field has reached its minimum length; the register button is
     * enabled only when all three are true.
     */
    private boolean codeFilled = false;
    private boolean passwordFilled = false;
    private boolean passwordTwoFilled = false;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Pans the window instead of resizing it when the keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);


        View view = inflater.inflate(R.layout.fragment_register, null);
        ButterKnife.bind(this, view);

        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //获取手机号
        Bundle bundle = getArguments();
        // The number arrives under the "phone" key, which SetPhoneFragment fills.
        String phone = bundle.getString("phone", "");
        if (TextUtils.isEmpty(phone)) {
            goBack();
        }
        // Masks the middle four of eleven digits, so "13812345678" becomes "138****5678"; text
        // that does not match the pattern is kept unchanged.
        this.phone = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");

        initListeners();
        presenter = new RegisterPresenter(this, getContext(), phone);
        presenter.initCountdown();
    }



    private void initListeners() {

        // Reads this.phone, so this must run after the masking above.
        tvTips.setText(String.format(getString(R.string.register_send_code_tips), phone));

        toolbar.setIvLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        // Caps both password fields at 16 characters; the filter is also given a message resource
        // for text that is too long.
        etPassword.setFilters(new InputFilter[]{new MaxLengthInputFilter(16, R.string.password_check_length)});

        etPasswordTwo.setFilters(new InputFilter[]{new MaxLengthInputFilter(16, R.string.password_check_length)});


        etCode.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Four or more characters count as a filled code. Dropping below that disables the
                // button at once, while reaching it enables the button only if both password flags
                // are already set.
                if (s.length() >= 4) {
                    codeFilled = true;
                    if (codeFilled && passwordFilled && passwordTwoFilled) {
                        btRegister.setEnabled(true);
                    }
                } else {
                    codeFilled = false;
                    btRegister.setEnabled(false);
                }
            }
        });

        etPassword.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Passwords need six characters here, with the same enable and disable rule as the
                // code field.
                if (s.length() >= 6) {
                    passwordFilled = true;
                    if (codeFilled && passwordFilled && passwordTwoFilled) {
                        btRegister.setEnabled(true);
                    }
                } else {
                    passwordFilled = false;
                    btRegister.setEnabled(false);
                }
            }
        });

        etPasswordTwo.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() >= 6) {
                    passwordTwoFilled = true;
                    if (codeFilled && passwordFilled && passwordTwoFilled) {
                        btRegister.setEnabled(true);
                    }
                } else {
                    passwordTwoFilled = false;
                    btRegister.setEnabled(false);
                }
            }
        });


    }


    /**
     * Handles clicks from the send button, the register button and the root layout; tapping the
     * root hides the soft keyboard.
     */
    @OnClick({R.id.bt_send, R.id.bt_register, R.id.register_root})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_send:
                presenter.sendCode();
                break;
            case R.id.bt_register:
                // Field text is passed to the presenter untrimmed.
                String code = etCode.getText().toString();
                String password = etPassword.getText().toString();
                String passwordTwo = etPasswordTwo.getText().toString();
                presenter.register(password, passwordTwo, code);
                break;
            case R.id.register_root:
                InputMethodManager imm = (InputMethodManager) getActivity().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                break;
        }


    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Passes the stop on to the presenter when the fragment is detached.
        presenter.onStop();
    }
    @Override
    public void onSendCodeFailed() {

    }

    /**
     * A positive value disables the send button and shows the seconds in the pressed colour; zero
     * or below restores the retry text in white and enables the button again.
     */
    @Override
    public void showCountdown(int seconds) {
        if (seconds > 0) {
            ViewUtils.setEnabled(btSend, false);
            btSend.setText(String.format(getString(R.string.register_send_code_time), seconds));
            btSend.setTextColor(getResources().getColor(R.color.linkhome_btn_pressed));
        } else {
            btSend.setText(R.string.register_send_code_retry);
            btSend.setTextColor(getResources().getColor(R.color.white));
            ViewUtils.setEnabled(btSend, true);
        }

    }

    /**
     * A null name with the inclusive flag pops every entry on the back stack.
     */
    @Override
    public void onRegisterSuccess() {
        // Back to the login screen at the root of the stack.
        getFragmentManager().popBackStack(null, android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

}
