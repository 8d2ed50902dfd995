/*
 * First registration step. It takes an 11-digit phone number, checks its format, and asks the
 * server whether the number is already registered before opening RegisterFragment with it. The
 * Next button is enabled only for a complete, valid number. Taps on it are throttled to one per
 * second through a static timestamp shared by every instance. The user agreement link opens its
 * own fragment.
 */
package com.fenvato.smarthome.module.login.register;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseFragment;
import com.fenvato.smarthome.common.callback.SimpleTextWatcher;
import com.fenvato.smarthome.common.exception.AppException;
import com.fenvato.smarthome.common.utils.AppUtils;
import com.fenvato.smarthome.common.utils.RegexUtils;
import com.fenvato.smarthome.common.views.ClearEditText;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.emun.AccountTypeEnum;
import com.fenvato.smarthome.manager.UserManager;
import com.fenvato.smarthome.module.login.UserAgreementFragment;
import com.fenvato.smarthome.storage.szs.HttpCallback;

public class SetPhoneFragment extends BaseFragment {

    @BindView(R.id.toolbar)
    CustomTitleBar toolbar;
    @BindView(R.id.bt_next)
    Button btNext;
    @BindView(R.id.et_phone)
    ClearEditText et_phone;
    @BindView(R.id.user_agreement_tv)
    TextView user_greement;

    /**
     * Reset to the creation time in onCreateView, so a tap on Next within the first second after
     * creation counts as rapid and is ignored.
     */
    private static long lastClickTime;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_set_phone, null);
        lastClickTime = System.currentTimeMillis();
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar.setIvLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        //设置手机号输入长度限制
        et_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        et_phone.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on every edit: any length other than 11 disables Next, and exactly 11
                // enables it only when the format check passes.
                String phoneNumber = et_phone.getText().toString();
                if (phoneNumber != null && 11 == phoneNumber.length()) {
                    //判断手机号是否合法
                    if (!RegexUtils.isValidPhone(phoneNumber)) {
                        // An invalid 11-digit number shows a toast and returns without changing
                        // the button's enabled state.
                        showToast(getString(R.string.phone_format_error));
                        return;
                    }
                    btNext.setEnabled(true);
                } else
                    btNext.setEnabled(false);
            }
        });
        // Starts disabled until a valid number is typed.
        btNext.setEnabled(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick({R.id.bt_next, R.id.user_agreement_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_next:
                // Skipped when the previous tap came less than a second ago.
                if (!isRapidClick()){
                    checkPhoneNotRegistered();
                }
                break;
                case R.id.user_agreement_tv:
                    startFragment(new UserAgreementFragment());
        }
    }

    /**
     * Validates again at click time, then shows loading until the server replies.
     */
    private void checkPhoneNotRegistered() {
        final String phone = et_phone.getText().toString();
        if (AppUtils.isNullOrBlank(phone)) {
            showToast(getString(R.string.error_phonenumber_empty));
            return;
        }
        if (!RegexUtils.isValidPhone(phone)) {
            showToast(getString(R.string.phone_format_error));
            return;
        }
        showDefaultLoading();
        UserManager.getInstance().checkHasUser(phone, AccountTypeEnum.MOBILE_PHONE, new HttpCallback() {
            @Override
            public void onResponse(Object data) {
                DataResult<Boolean> result = (DataResult<Boolean>) data;
                handleResponse(result);
            }

            public void handleResponse(DataResult<Boolean> result) {
                dismissLoading();
                // false means no account exists, so the raw, unmasked number is passed to
                // RegisterFragment under the "phone" key it reads.
                if (!result.data) {
                    Bundle bundle = new Bundle();
                    bundle.putString("phone", phone);
                    startFragment(new RegisterFragment(), bundle);
                } else {
                    showToastById(R.string.phone_register_again_error);
                }
            }

            @Override
            public void onError(AppException e) {
                dismissLoading();
                showToast(e.getErrorMessage());
            }
        });
    }

    /**
     * Always stores the current time, so repeated taps keep extending the window. With taps at
     * creation plus 1200, 2000 and 2700 ms, only the first passes: the gaps are 1200, 800 and 700
     * ms.
     */
    private boolean isRapidClick(){
        long current = System.currentTimeMillis();
        boolean rapidClick = (current - lastClickTime) < 1000;
        lastClickTime = current;
        return rapidClick;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes the view whenever the fragment is shown or hidden.
        refreshView();
    }
}
